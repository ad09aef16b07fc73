/*
 * Runs a splash-screen picture ad whose countdown starts as soon as init runs, using the
 * presenter's current ad interval read right after loadAds. When the timer ends the listener gets
 * onFinish. Tapping the jump control cancels the timer and sends onSkip instead, and tapping the
 * picture reports the click and opens the ad's schema. showList only chooses which picture is
 * shown and does not touch the timer. The listener is read at callback time, so it may be set
 * after init but before the timer ends.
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
import com.galvivo.adv.presenter.AdvSplashPresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;

import java.util.List;
import java.util.Random;

public class AdvSplashView extends AbsAdvBaseView implements View.OnClickListener{

    static class ViewHolder {
        ImageView picView;
        TextView timeView;
        LinearLayout jumpLayout;

        ViewHolder(View view) {
            picView = view.findViewById(R.id.iv_pic);
            timeView = view.findViewById(R.id.ad_time_tx);
            jumpLayout = view.findViewById(R.id.ad_jump_ly);
        }
    }

    private ViewHolder holder;
    private AdvItemModel currentItem;
    private CountDownTimer countDownTimer;
    private int countdownSeconds = 0;
    private OnSplashEventListener eventListener;

    public AdvSplashView(Context context) {
        super(context);
    }

    public AdvSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        holder = new ViewHolder(this);
        presenter.loadAds();
        holder.picView.setOnClickListener(this);
        holder.jumpLayout.setOnClickListener(this);
        // Defaults to one second so the timer still runs and ends with onFinish when there is no
        // current ad.
        countdownSeconds = 1;
        // A current ad overrides the one-second default, e.g. an interval of 4 gives a 4000 ms
        // countdown in 1000 ms ticks.
        if (presenter.getCurrentAd() != null) {
            countdownSeconds = presenter.getCurrentAd().getInterval();
        }
        holder.timeView.setText(countdownSeconds + "S");
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates the remaining milliseconds, so 3400 ms shows 3S.
                holder.timeView.setText((l / 1000) + "S");
            }

            @Override
            public void onFinish() {
                // A listener set after the timer has ended never hears onFinish, since this
                // callback fires only once per timer.
                if (eventListener != null) {
                    eventListener.onFinish();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_pic) {
            super.onClick(view);
            AdStatisticHelper.getStatisticInterface().reportClick(currentItem);
            presenter.openAdSchema(currentItem);
        }
        if (view.getId() == R.id.ad_jump_ly) {
            // Cancelling keeps onFinish from firing after onSkip.
            countDownTimer.cancel();
            if (eventListener != null) {
                eventListener.onSkip();
            }
        }
    }

    @Override
    protected AdvBasePresenter getPresenter() {
        return new AdvSplashPresenter();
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
        // Each call draws a new random item from the first model only; the ads list must be
        // non-empty because nextInt needs a positive bound.
        currentItem = (AdvItemModel) advDataModel.getAds().get(new Random().nextInt(advDataModel.getAds().size()));
        AdvImageLoader.loadImage(holder.picView, currentItem.getAdPic());
    }

    /**
     * Left empty because showList picks and loads the item directly.
     */
    @Override
    public void showItem(int position, AdvItemModel advItemModel) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_splash_view;
    }

    public void setOnSplashEventListener(OnSplashEventListener onSplashEventListener) {
        eventListener = onSplashEventListener;
    }

    public interface OnSplashEventListener {
        void onFinish();

        void onSkip();
    }
}
