/*
 * Hosts a Fragment, named by class in the intent, under a title bar with a back button, taking the
 * title text from the intent. The two startFragment overloads differ only in starting for a
 * result, and both use the same intent from buildIntent.
 */
package com.galvivo.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.utils.utils.IntentUtils;

public class BirdCommentActivityWithTitle extends CommonFragmentActivity implements View.OnClickListener {

    /**
     * Public key for the title extra. Callers put the title string in the bundle they pass to
     * startFragment.
     */
    public static String TITLE_EXTRA_KEY = "fragment_title_name";

    private String titleText = "";

    public static <T extends Fragment> void startFragment(Context context, Class<T> target, Bundle bundle) {
        IntentUtils.startActivity(context, buildIntent(context, target, bundle));
    }

    public static <T extends Fragment> void startFragment(Context context, Class<T> target, Bundle bundle, int requestCode) {
        IntentUtils.startActivityForResult(context, buildIntent(context, target, bundle), requestCode);
    }

    private static Intent buildIntent(Context context, Class<?> target, Bundle bundle) {
        Intent intent = new Intent(context, BirdCommentActivityWithTitle.class);
        // A null bundle is allowed and adds no extras besides the class name.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Written after the bundle, so it overrides any same-named bundle entry.
        intent.putExtra("fragment_clazz_name", target.getName());
        return intent;
    }

    private ViewHolder viewHolder;

    @Override
    protected int getLayoutId() {
        return R.layout.bird_fragment_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        viewHolder = new ViewHolder(this);
        viewHolder.backButton.setOnClickListener(this);
        titleText = getIntent().getStringExtra(TITLE_EXTRA_KEY);
        // Without the extra, the title view keeps the text defined in the layout.
        if (titleText != null) {
            viewHolder.titleView.setText(titleText);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so this id check is the single path that
        // closes the screen.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Looks up the title bar and content views of bird_fragment_activity once; only backButton and
     * titleView are used here.
     */
    static class ViewHolder {
        ImageView backButton;
        RelativeLayout titleLayout;
        TextView titleView;
        RelativeLayout contentLayout;

        ViewHolder(Activity view) {
            backButton = view.findViewById(R.id.iv_back);
            titleLayout = view.findViewById(R.id.layout_title);
            titleView = view.findViewById(R.id.tv_title);
            contentLayout = view.findViewById(R.id.layout_content);
        }
    }

}
