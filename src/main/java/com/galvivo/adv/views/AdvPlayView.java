/*
 * Shows a timed picture ad before playback, with a countdown label, a skip-or-remaining control
 * and a back button, and reports the outcome through OnPlayEventListener. startPlayback stores the
 * listener, asks the presenter to load ads, then either runs a countdown of the current ad's
 * interval that ends in onFinish, or reports onFinish at once. showList picks the displayed item
 * and decides whether the jump control works. Skip and cancelPlayback both stop the shared timer.
 */
package com.galvivo.adv.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adv.R;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvBasePresenter;
import com.galvivo.adv.presenter.AdvPlayPresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;

import java.util.List;
import java.util.Random;

public class AdvPlayView extends AbsAdvBaseView implements View.OnClickListener {

    static class ViewHolder {
        ImageView picView;
        TextView timeView;
        LinearLayout jumpLayout;
        TextView jumpView;
        ImageView backView;

        ViewHolder(View view) {
            picView = view.findViewById(R.id.iv_pic);
            timeView = view.findViewById(R.id.ad_time_tx);
            jumpLayout = view.findViewById(R.id.ad_jump_ly);
            jumpView = view.findViewById(R.id.ad_jump_tx);
            backView = view.findViewById(R.id.iv_back);
        }
    }

    private ViewHolder holder;
    private AdvItemModel currentItem;
    /**
     * Keeps its value between startPlayback calls and is overwritten only when the presenter has a
     * current ad; init resets it to 0.
     */
    private int countdownSeconds = 0;
    private CountDownTimer countDownTimer;
    private OnPlayEventListener eventListener;

    public AdvPlayView(Context context) {
        super(context);
    }

    public AdvPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        holder = new ViewHolder(this);
        holder.picView.setOnClickListener(this);
        holder.jumpLayout.setOnClickListener(this);
        holder.backView.setOnClickListener(this);
        countdownSeconds = 0;
    }

    @Override
    public void onClick(View view) {
        // Here the schema is opened before the click is reported, the reverse of the order the
        // splash view uses.
        if (view.getId() == R.id.iv_pic) {
            super.onClick(view);
            // 打开地址
            presenter.openAdSchema(currentItem);
            AdStatisticHelper.getStatisticInterface().reportClick(currentItem);
        }

        // Back is only forwarded; the countdown keeps running unless cancelPlayback is called.
        if (view.getId() == R.id.iv_back && eventListener != null) {
            eventListener.onBack();
        }

        // Cancelling first keeps onFinish from also firing after the listener has been told
        // onSkip.
        if (view.getId() == R.id.ad_jump_ly) {
            //这边勿忘取消原先定时任务
            countDownTimer.cancel();
            if (eventListener != null) {
                eventListener.onSkip();
            }
        }
    }

    @Override
    protected AdvBasePresenter getPresenter() {
        return new AdvPlayPresenter();
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showList(List<AdvDataModel> dataModels) {
        if (dataModels.isEmpty()) {
            return;
        }
        AdvDataModel advDataModel = dataModels.get(0);
        // The label and clickability come from the same isCloseEnable flag, so a non-closable ad
        // shows the remaining text and ignores taps.
        holder.jumpView.setText(advDataModel.isCloseEnable() ? "跳过" : "剩余");
        // This has to run after init, because setOnClickListener there makes the layout clickable
        // again; calling setClickable afterwards is what disables skipping.
        holder.jumpLayout.setClickable(advDataModel.isCloseEnable());
        // A random ad from the first model is shown; the ads list must hold at least one entry
        // because nextInt requires a positive bound.
        currentItem = (AdvItemModel) advDataModel.getAds().get(new Random().nextInt(advDataModel.getAds().size()));
        AdvImageLoader.loadImage(holder.picView, currentItem.getAdPic());
        setVisible(true);
    }

    @Override
    public void showItem(int position, AdvItemModel advItemModel) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_player_play_view;
    }

    public void startPlayback(OnPlayEventListener onPlayEventListener) {
        eventListener = onPlayEventListener;
        presenter.loadAds();

        //拿到时间间隔 这里是cur广告的间隔时间
        if (presenter.getCurrentAd() != null) {
            countdownSeconds = presenter.getCurrentAd().getInterval();
        }

        // The countdown runs only for a positive interval on an open ad. Otherwise playback ends
        // immediately through onFinish.
        if (countdownSeconds > 0 && presenter.getCurrentAd() != null && presenter.getCurrentAd().isOpen()) {
            holder.timeView.setText(countdownSeconds + "S");
            // A repeated call replaces the old timer so two countdowns never both report
            // onFinish.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Seconds become milliseconds with a one-second tick, e.g. an interval of 5 gives a
            // 5000 ms timer.
            countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    // Integer division truncates, so 2500 ms left shows 2S.
                    holder.timeView.setText((l / 1000) + "S");
                }

                @Override
                public void onFinish() {
                    countDownTimer.cancel();
                    if (eventListener != null) {
                        eventListener.onFinish();
                    }
                }
            };
            countDownTimer.start();
        } else {
            //间隔无效或广告未开启时直接结束
            eventListener.onFinish();
        }
    }

    /**
     * Stops a running countdown without telling the listener, for a page that is closing.
     */
    public void cancelPlayback() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Callbacks for the three ways the ad can end: the countdown ran out or never started, the
     * user skipped, or the user pressed back.
     */
    public interface OnPlayEventListener {
        void onFinish();

        void onSkip();

        void onBack();

    }
}
