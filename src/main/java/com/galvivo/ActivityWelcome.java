package com.galvivo;

import android.app.Activity;
import android.content.Context;

import com.galvivo.adv.event.DownloadEvent;
import com.galvivo.adv.views.AdvSplashView;
import com.galvivo.base.BaseActivity;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.global.IGlobalConfigListener;
import com.galvivo.utils.DownloadHelper;
import com.galvivo.utils.SPTools;
import com.galvivo.utils.SchemaCenter;
import com.galvivo.utils.TokenHelper;
import com.galvivo.utils.bar.ImmersionBar;
import com.galvivo.views.widgets.effect_text.EffectTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Splash screen shown before ActivityTab.
 */
public class ActivityWelcome extends BaseActivity implements IGlobalConfigListener {
    private ViewHolder viewHolder;
    private ImmersionBar immersionBar;
    @Override
    protected void initView() {
        GlobalConfig.getInstance().addListener(this);
        applyImmersiveWindow(this);
        viewHolder = new ViewHolder(this);
        // The flag defaults to true and is set to false below on every launch, so only the first
        // launch shows the guide.
        if (SPTools.getEditor().getBoolean("first_in_mark", true)) {
            showWelcomeGuide();
        }
        TokenHelper.getInstance().refreshToken();
        EventBus.getDefault().register(this);

        SPTools.getEditor().putBoolean("first_in_mark", false);

        // Finishing and skipping lead to the same place. The splash is finished right after
        // ActivityTab starts, so back cannot return to it, and the fade is applied after finish.
        viewHolder.splashView.setOnSplashEventListener(new AdvSplashView.OnSplashEventListener() {
            @Override
            public void onFinish() {
                ActivityTab.start(ActivityWelcome.this);
                finish();
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            }

            @Override
            public void onSkip() {
                ActivityTab.start(ActivityWelcome.this);
                finish();
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            }
        });
        DownloadHelper.getInstance().clearCache();
    }

    @Override
    public void applyImmersiveWindow(Context context) {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadEvent event) {
        SchemaCenter.startDownloadWithConfirm(this, event.data);
    }

    /**
     * Back is swallowed so the splash can only end through the splash view's listener.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // immersionBar is created by applyImmersiveWindow, which initView calls first.
        immersionBar.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.welcome_activity;
    }

    private void showWelcomeGuide() {
    }

    static class ViewHolder {
        AdvSplashView splashView;
        EffectTextView effectTextView;

        ViewHolder(Activity activity) {
            splashView = activity.findViewById(R.id.adv_splash_view);
            effectTextView = activity.findViewById(R.id.effect_text);
        }
    }

    @Override
    public void onConfigUpdated() {
    }
}
