/*
 * Search screen that hosts FragmentSearchHost and forwards launch keywords to it through EventBus.
 * A searchKey extra is posted as a type 0 SearchEvent, which the host runs as a search, and a
 * suggestKey extra as type 1, which only fills the search box. Back presses go to the host first,
 * and entry and exit use fade animations.
 */
package com.galvivo.module.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvivo.adv.views.AdvInterstitialDialog;
import com.galvivo.base.BaseFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.event.SearchEvent;

import org.greenrobot.eventbus.EventBus;

public class ActivitySearch extends BaseFragmentActivity {

    private String suggestKey;

    private String searchKey;

    // Fragment
    private FragmentSearchHost searchHost;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        searchHost = (FragmentSearchHost) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_search);
        // Events are sent with a plain post, so the host receives them only if its setupTabs has
        // already registered it with EventBus.
        if (getIntent() != null) {
            searchKey = getIntent().getStringExtra("searchKey");
            suggestKey = getIntent().getStringExtra("suggestKey");
            // When both extras are present, the search is posted before the suggestion, so the box
            // ends up showing the suggestKey text.
            if(!TextUtils.isEmpty(searchKey)){
                SearchEvent event = new SearchEvent(0);
                event.keyword = searchKey;
                EventBus.getDefault().post(event);
            }
            if(!TextUtils.isEmpty(suggestKey)){
                SearchEvent event = new SearchEvent(1);
                event.keyword = suggestKey;
                EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first start, including returns from other screens.
        AdvInterstitialDialog.showInterstitial(this, 4);
    }

    @Override
    public void onBackPressed() {
        // The host may consume back to step out of web history or to reopen the history panel;
        // only otherwise does the activity close.
        if (searchHost.handleBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit uses the fade-out instead of the default transition.
        overridePendingTransition(R.anim.anim_hold, R.anim.anim_fade_out);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivitySearch.class));
        // The enter animation can only be overridden on an Activity; other contexts get the
        // default transition.
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_hold);
    }

    public static void startWithKeyword(Context context, String key) {
        Intent intent = new Intent(context, ActivitySearch.class);
        // Only searchKey is set, so the screen posts a search event on start instead of just
        // prefilling the box.
        intent.putExtra("searchKey", key);
        context.startActivity(intent);
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_hold);
    }
}
