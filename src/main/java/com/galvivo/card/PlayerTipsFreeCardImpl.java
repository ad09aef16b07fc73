/*
 * Overlay for the player's free-watch prompt. It shows either a share panel or an ad panel, chosen
 * from ConfigSystemCommon. bindViews loads that config once and hides the close button when
 * freeClose is 1. State arrives through dispatchEvent: what == 1 shows the overlay, and any other
 * value hides it. A share click opens sharing for the drama passed in the last event. The close
 * button and the ad view's proxy click both post MovieFreeEvent(3).
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adv.views.AdvPlayTipView;
import com.galvivo.bird.R;
import com.galvivo.event.MovieFreeEvent;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.net.data.ConfigSystemCommon;
import com.galvivo.net.data.DramaBean;

import org.greenrobot.eventbus.EventBus;

public class PlayerTipsFreeCardImpl extends AbsCardItemView implements View.OnClickListener {
    private ViewHolder holder;
    private ConfigSystemCommon config;
    private DramaBean drama;

    public PlayerTipsFreeCardImpl(Context context) {
        super(context);
    }

    public PlayerTipsFreeCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerTipsFreeCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
        holder.shareButton.setOnClickListener(this);
        holder.closeButton.setOnClickListener(this);
        holder.advView.setOnProxyClickListener(this);
        // The config is read once here and that same instance is used by every later
        // dispatchEvent.
        config = ConfigSystemCommon.loadConfig();
        if (config != null) {
            // Close is hidden only when config, freeWatch and freeClose == 1 are all present. With
            // a missing config or freeWatch it stays visible.
            if (config.getFreeWatch() != null && config.getFreeWatch().getFreeClose() == 1) {
                holder.closeButton.setVisibility(View.GONE);
            } else {
                holder.closeButton.setVisibility(View.VISIBLE);
            }
        } else {
            holder.closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_tips_free_card_impl;
    }

    @Override
    public void bindData(CardItemData cardData) {
    }

    @Override
    public void dispatchEvent(int what, Object obj) {
        super.dispatchEvent(what, obj);
        // obj is cast and stored for every what, including the hide case. A non-DramaBean object
        // throws ClassCastException, while null is stored as is.
        this.drama = (DramaBean) obj;
        if (what == 1) {
            // A freeType of 0 selects the share panel. Any other type, or a missing config,
            // selects the ad panel.
            if (config != null && config.getFreeWatch() != null && config.getFreeWatch().getFreeType() == 0) {
                holder.rootLayout.setVisibility(View.VISIBLE);
                holder.shareLayout.setVisibility(View.VISIBLE);
                holder.advLayout.setVisibility(View.GONE);
            } else {
                holder.rootLayout.setVisibility(View.VISIBLE);
                holder.shareLayout.setVisibility(View.GONE);
                holder.advLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.rootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            // Relies on a dispatchEvent call having stored a non-null drama first.
            ActivityShare.startShareMovie(getContext(), drama.getName(), drama.getId());
        } else if (v.getId() == R.id.iv_close) {
            EventBus.getDefault().post(new MovieFreeEvent(3));
        } else {
            // Clicks forwarded from the ad view post the same MovieFreeEvent(3) as the close
            // button.
            EventBus.getDefault().post(new MovieFreeEvent(3));
        }
    }

    /**
     * Caches the overlay's panels and buttons by id for dispatchEvent and onClick.
     */
    static class ViewHolder {
        FrameLayout rootLayout;
        TextView tipsMsg1;
        Button shareButton;
        LinearLayout shareLayout;
        AdvPlayTipView advView;
        FrameLayout advLayout;
        ImageView closeButton;

        ViewHolder(View view) {
            tipsMsg1 = view.findViewById(R.id.tv_tips_msg_1);
            shareButton = view.findViewById(R.id.btn_share);
            shareLayout = view.findViewById(R.id.layout_share);
            advView = view.findViewById(R.id.adv_view);
            advLayout = view.findViewById(R.id.layout_adv);
            closeButton = view.findViewById(R.id.iv_close);
            rootLayout = view.findViewById(R.id.layout_root);
        }
    }
}
