/*
 * Shows privacy-policy and user-agreement links as a compound view. Every constructor inflates the
 * layout into the view itself, and visibility is set once at inflation from BuildConfig.flagOne.
 * Tapping either link opens its page through JumpCenter.openWebPage.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.config.BuildConfig;
import com.galvivo.net.NetHelper;
import com.galvivo.net.data.ConfigPolicyAgreement;
import com.galvivo.utils.JumpCenter;

public class PrivacyAgreementView extends RelativeLayout implements View.OnClickListener {

    public PrivacyAgreementView(final Context context) {
        super(context);
        initView();
    }

    public PrivacyAgreementView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PrivacyAgreementView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout directly under this RelativeLayout,
        // so the returned view is this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.privacy_agreement_view, this);
        viewHolder = new ViewHolder(rootView);
        viewHolder.privacyText.setOnClickListener(this);
        viewHolder.agreementText.setOnClickListener(this);
        setVisibility(BuildConfig.flagOne.booleanValue() ? View.VISIBLE : View.GONE);
    }
    private View rootView;
    private ViewHolder viewHolder;

    @Override
    public void onClick(View v) {
        // The config is loaded on every click rather than cached, so each tap uses the current
        // privacy and agreement paths. NetHelper.toFullUrl turns each path into a full address
        // before it is opened.
        final ConfigPolicyAgreement configPolicyAgreement = ConfigPolicyAgreement.loadConfig();
        if (v.getId() == R.id.tv_privacy) {
            JumpCenter.openWebPage(getContext(), NetHelper.toFullUrl(configPolicyAgreement.getPrivacy()));
        }
        if (v.getId() == R.id.tv_agreement) {
            JumpCenter.openWebPage(getContext(), NetHelper.toFullUrl(configPolicyAgreement.getAgreement()));
        }
    }

    static class ViewHolder {
        TextView privacyText;
        TextView agreementText;

        ViewHolder(View view) {
            privacyText = view.findViewById(R.id.tv_privacy);
            agreementText = view.findViewById(R.id.tv_agreement);
        }
    }
}
