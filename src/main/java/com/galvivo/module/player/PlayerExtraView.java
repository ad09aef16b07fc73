/*
 * Hosts the player's overlay cards and ad views, inflated from one layout and reached through a
 * ViewHolder, plus static helpers that callers drive with the view instance. checkConsume is the
 * entry path: it picks a consume type from the drama's VIP flag and charges points through
 * BirdVipControl. It then shows a tips card with the outcome and, on success, runs
 * showAdvBeforePlay before handing the drama back through OnConsumeListener. Each static helper
 * taking a PlayerExtraView tolerates null: the display helpers just return, while checkConsume and
 * showAdvBeforePlay still call their listener so playback can go on.
 */
package com.galvivo.module.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galvivo.adv.views.AdvPauseView;
import com.galvivo.adv.views.AdvPlayView;
import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;
import com.galvivo.card.PlayerTipsCardImpl;
import com.galvivo.card.PlayerTipsFreeCardImpl;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdVipControl;

/**
 * 播放器增值view
 */
public class PlayerExtraView extends BaseLayout {

    /**
     * Set in onViewInflated; the static helpers below reach every child view through it, so they
     * need the layout inflated first.
     */
    public ViewHolder viewHolder;

    /**
     * Looks up the four child views once from the inflated layout so the static helpers can reach
     * them without repeated findViewById calls.
     */
    static class ViewHolder {

        PlayerTipsCardImpl tipsCard;

        AdvPlayView advPlayView;

        AdvPauseView advPauseView;

        PlayerTipsFreeCardImpl freeTipsCard;

        ViewHolder(View view) {
            tipsCard = view.findViewById(R.id.player_tips_card);
            advPlayView = view.findViewById(R.id.adv_play_view);
            advPauseView = view.findViewById(R.id.adv_pause_view);
            freeTipsCard = view.findViewById(R.id.player_tips_free_card);
        }
    }

    public PlayerExtraView(Context context) {
        super(context);
    }

    public PlayerExtraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerExtraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewInflated(View view) {
        viewHolder = new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_extre_view;
    }

    /**
     * 根据横竖屏调整布局高度
     *
     * @param rootLayout 根布局view
     * @param vDetail    与根布局同时调整高度的view
     */
    public static void adjustPlayerHeight(View rootLayout, View vDetail) {
        // Only rootLayout is null-checked. vDetail must be non-null and rootLayout's context must
        // be an Activity, since both are dereferenced or cast below.
        if (rootLayout == null) return;
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        ViewGroup.LayoutParams llParams = vDetail.getLayoutParams();
        // Landscape makes the window fullscreen and both views fill the parent. Portrait clears
        // the flag and gives both views the same min-height dimension. Any other orientation value
        // leaves everything unchanged.
        if (rootLayout.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) rootLayout.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            llParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Reassigning the params is what makes each view request a new layout with the changed
            // height.
            rootLayout.setLayoutParams(layoutParams);
            vDetail.setLayoutParams(llParams);
        } else if (rootLayout.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((Activity) rootLayout.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            layoutParams.height = (int) rootLayout.getResources().getDimension(R.dimen.player_detail_min_hieght);
            llParams.height = (int) rootLayout.getResources().getDimension(R.dimen.player_detail_min_hieght);
            rootLayout.setLayoutParams(layoutParams);
            vDetail.setLayoutParams(llParams);
        }
    }

    public static void showAdvBeforePlay(final PlayerExtraView playerView, final OnAdvListener listener) {
        // Ad playback runs only when the view exists and canSkipAds returns true. Otherwise the
        // listener fires at once, so the caller goes straight to playback.
        if (playerView == null || !BirdVipControl.canSkipAds()) {
            listener.onFinished();
            return;
        }
        playerView.viewHolder.advPlayView.setVisible(false);
        // Both onFinish and onSkip hide the ad view and fire the listener, so the caller continues
        // the same way in either case.
        playerView.viewHolder.advPlayView.startPlayback(new AdvPlayView.OnPlayEventListener() {
            @Override
            public void onFinish() {
                playerView.viewHolder.advPlayView.setVisible(false);
                listener.onFinished();

            }

            @Override
            public void onSkip() {
                playerView.viewHolder.advPlayView.setVisible(false);
                listener.onFinished();

            }

            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onBack() {
                // Back during the ad does not call the listener. A landscape-locked activity is
                // returned to portrait; any other requested orientation closes the activity.
                if (((Activity) playerView.getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    ((Activity) playerView.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    ((Activity) playerView.getContext()).finish();
                }
            }
        });
    }

    public static void setTipsVisible(PlayerExtraView view, boolean black) {
        // The pause ad's visibility only changes when canSkipAds is true; otherwise the call is
        // ignored.
        if (view == null || !BirdVipControl.canSkipAds()) return;
        view.viewHolder.advPauseView.setViewVisible(black);
    }

    /**
     * 检查用户是否有点播的权限，成功后通过回调播放
     */
    public static void checkConsume(final PlayerExtraView playerView, final DramaBean dramaBean, final OnConsumeListener listener) {
        // Without a view no points are charged, and the drama is passed straight to the listener.
        if (playerView == null) {
            listener.onConsumeSuccess(dramaBean);
            return;
        }
        // VIP dramas use consume type 3 and all others type 1. The same type drives the cost
        // lookup and the tips card.
        final int type = dramaBean.getVip() ? 3 : 1;
        // When consumePoints returns true, the outcome arrives through this callback. Success
        // shows status 1 and then the ad; failure shows status 2 and never calls the listener.
        if (!BirdVipControl.consumePoints(type, new BirdVipControl.OnConsumeListener() {
            @Override
            public void onConsumeSuccess() {
                showTips(playerView, 1, type, dramaBean);
                showAdvBeforePlay(playerView, () -> notifyConsumeSuccess(listener, dramaBean));
            }

            @Override
            public void onConsumeFailed(String msg) {
                showTips(playerView, 2, type, dramaBean);
            }
        })) {
            // When consumePoints returns false, points are checked locally instead. Example: 5
            // points against a cost of 10 shows status 2 and stops, while 20 points deducts 10,
            // shows status 1 and runs the ad before notifying.
            if (BirdVipControl.getUserPoints() < BirdVipControl.getConsumeCost(type)) {
                showTips(playerView, 2, type, dramaBean);
            } else {
                BirdVipControl.deductPoints(BirdVipControl.getConsumeCost(type));
                showTips(playerView, 1, type, dramaBean);
                showAdvBeforePlay(playerView, () -> notifyConsumeSuccess(listener, dramaBean));
            }
        }
    }

    private static void notifyConsumeSuccess(OnConsumeListener listener, DramaBean bean) {
        listener.onConsumeSuccess(bean);
    }

    /**
     * Forwards status and type to the tips card. checkConsume passes 1 after a successful charge
     * and 2 when points are short or the charge failed.
     */
    public static void showTips(PlayerExtraView view, int status, int type, DramaBean dramaBean) {
        if (view == null) return;
        view.viewHolder.tipsCard.showTips(status, type, dramaBean);
    }

    /**
     * Unlike showTips, this carries no consume type; the free tips card receives only the status
     * and the drama.
     */
    public static void showFreeTips(PlayerExtraView view, int status, DramaBean dramaBean) {
        if (view == null) return;
        view.viewHolder.freeTipsCard.dispatchEvent(status, dramaBean);
    }

    /**
     * Receives the drama only after points are charged and the pre-roll finished, was skipped or
     * was not shown, or immediately when no view exists.
     */
    public interface OnConsumeListener {

        void onConsumeSuccess(DramaBean dramaBean);
    }

    /**
     * Called once the pre-roll ends, is skipped or is not shown at all. It is never called when
     * back is pressed during the ad.
     */
    public interface OnAdvListener {

        void onFinished();
    }
}
