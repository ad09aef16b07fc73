package com.galvivo;

import android.view.View;
import android.widget.Button;

import com.galvivo.base.BaseActivity;
import com.galvivo.bird.R;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IP2pProvider;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.DialogThunderAdd;
import com.galvivo.views.widgets.CommonToast;

/**
 * Screen of buttons that exercise the thunder-add dialog and the p2p provider.
 */
public class ActivityTest extends BaseActivity {
    private ViewHolder viewHolder;

    @Override
    protected void initView() {
        viewHolder = new ViewHolder(this);
        viewHolder.clickButton.setOnClickListener(this::onHideClick);
        viewHolder.clickButton2.setOnClickListener(this::onP2pClick);
    }

    private void onHideClick(View view) {
        DialogThunderAdd dialogThunderAdd = DialogThunderAdd.showNew(this);
        // Opens the dialog with its extra view hidden.
        dialogThunderAdd.viewHolder.boxLayout.setVisibility(View.GONE);
    }


    private void onP2pClick(View view) {
        IP2pProvider p2p = (IP2pProvider) ComponentManager.getInstance().getProvider(IP2pProvider.class);
        // The p2p component may not be registered; in that case only a toast is shown.
        if (p2p == null) {
            CommonToast.showToast("p2p组件未注册");
            return;
        }
        // Copies the provider's p2p info to the clipboard.
        CommonUtils.copyToClipboard(this, p2p.getP2pInfo());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_test;
    }

    static class ViewHolder {
        Button clickButton;
        Button clickButton2;

        ViewHolder(BaseActivity activity) {
            clickButton = activity.findViewById(R.id.btn_click);
            clickButton2 = activity.findViewById(R.id.btn_click_2);
        }
    }


}
