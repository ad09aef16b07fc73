/*
 * Overlay for the player with tip text, a drawer prompting the user to share, and buttons for the
 * task center, sharing and back. bindData does nothing, so the caller drives the card through
 * showTips. showTips stores the drama used by share clicks. It either shows the VIP layout (type
 * 2) or, for type 1, sets the drawer text and has the drawer open at once and close eight seconds
 * later. Those timed steps go through a WorkHandler that holds the card weakly and forwards
 * messages to handleWorkMessage.
 */
package com.galvivo.card;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.personal.ActivityTaskCenter;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdCountHelper;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.lang.ref.WeakReference;

public class PlayerTipsCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder holder;
    private WorkHandler handler;
    private DramaBean drama;

    public PlayerTipsCardImpl(Context context) {
        super(context);
    }

    public PlayerTipsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerTipsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        // Handler's no-argument constructor binds to the calling thread's looper, which is the UI
        // thread when views are built.
        handler = new WorkHandler(this);
        holder = new ViewHolder(view);
        holder.backButton.setOnClickListener(this);
        holder.shareButton.setOnClickListener(this);
        holder.vipsButton.setOnClickListener(this);
        holder.vipsLayout.setOnClickListener(this);
        holder.drawerView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_tips_card_impl;
    }

    @Override
    public void bindData(CardItemData cardData) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_vips) {
            ActivityTaskCenter.startTaskCenter(getContext());
        }
        if (v.getId() == R.id.btn_share) {
            // Before showTips has supplied a drama, sharing falls back to the generic share
            // screen.
            if (drama != null) {
                ActivityShare.startShareMovie(getContext(), drama.getName(), drama.getId());
            } else {
                ActivityShare.startShare(getContext());
            }
        }

        // Tapping the drawer has the same effect as the share button.
        if (v.getId() == R.id.drawer_tips_view) {
            if (drama != null) {
                ActivityShare.startShareMovie(getContext(), drama.getName(), drama.getId());
            } else {
                ActivityShare.startShare(getContext());
            }
        }

        if (v.getId() == R.id.iv_back) {
            // If the context is not an Activity, the back button does nothing.
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                // Only an exact SCREEN_ORIENTATION_LANDSCAPE request is matched. Back in that case
                // rotates to portrait, and a second press in portrait finishes the activity.
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.finish();
                }
            }
        }
    }

    public void showTips(int type, int costPoints, DramaBean drama) {
        // The drama is stored before any early return below, so share clicks use it even when no
        // tip is shown.
        this.drama = drama;
        if (type == 2) {
            holder.tipsMsg1.setText(getResources().getString(R.string.player_tips_msg_1));
            holder.tipsMsg3.setText(Html.fromHtml(getResources().getString(R.string.player_tips_msg_3)));
            holder.vipsLayout.setVisibility(VISIBLE);
        } else if (type == 1) {
            int countAll = BirdCountHelper.getPlayCount();
            // A zero cost from getConsumeCost, or a play count of -1, leaves the drawer text and
            // timers untouched.
            if (BirdVipControl.getConsumeCost(costPoints) == 0) {
                return;
            }
            if (countAll == -1) {
                return;
            }
            // For example, a count of 3 gives the remaining-views text with 3. A count of 0 shows
            // the user's coin balance. A negative count other than -1 keeps the old text but still
            // opens the drawer.
            if (countAll > 0) {
                holder.vipTips.setText(String.format("今日剩余观看%d次，点击去分享", BirdCountHelper.getPlayCount()));
            } else if (countAll == 0) {
                holder.vipTips.setText(String.format("金币剩余%d个，点击分享赚金币", BirdVipControl.getUserPoints()));
            }
            holder.drawerView.setAnimTime(500);
            // Pending messages are removed before new ones are sent, so calling showTips again
            // restarts the 8-second close instead of stacking an early close.
            handler.removeMessages(WHAT_TIPS_BACK);
            handler.sendEmptyMessage(WHAT_TIPS_BACK);
            handler.removeMessages(WHAT_TIPS_LEFT);
            handler.sendEmptyMessageDelayed(WHAT_TIPS_LEFT, 8000L);
            holder.vipsLayout.setVisibility(GONE);
        }
    }

    /**
     * Negative what values for the only two messages this card posts: open the drawer now, and
     * close it later.
     */
    private static final int WHAT_TIPS_BACK = -1;
    private static final int WHAT_TIPS_LEFT = -2;

    public void handleWorkMessage(Message msg) {
        switch (msg.what) {
            case WHAT_TIPS_BACK: {
                holder.drawerView.open(null);
                break;
            }

            case WHAT_TIPS_LEFT: {
                holder.drawerView.close(null);
                break;
            }
            default:
                break;
        }
    }

    public static class WorkHandler extends Handler {
        WeakReference<PlayerTipsCardImpl> owner;

        public WorkHandler(PlayerTipsCardImpl play) {
            owner = new WeakReference<>(play);
        }

        @Override
        public void handleMessage(Message msg) {
            // Because the reference is weak, a card that has been collected just drops its pending
            // messages.
            super.handleMessage(msg);
            if (owner == null || owner.get() == null) {
                return;
            }
            owner.get().handleWorkMessage(msg);
        }
    }

    /**
     * Caches the tip views by id for showTips and the click handler.
     */
    static class ViewHolder {
        TextView vipTips;
        DrawerView drawerView;
        TextView tipsMsg1;
        TextView tipsMsg2;
        TextView tipsMsg3;
        Button vipsButton;
        Button shareButton;
        LinearLayout vipsLayout;
        ImageView backButton;

        ViewHolder(View view) {
            vipTips = view.findViewById(R.id.tv_vip_tips);
            drawerView = view.findViewById(R.id.drawer_tips_view);
            tipsMsg1 = view.findViewById(R.id.tv_tips_msg_1);
            tipsMsg2 = view.findViewById(R.id.tv_tips_msg_2);
            tipsMsg3 = view.findViewById(R.id.tv_tips_msg_3);
            vipsButton = view.findViewById(R.id.btn_vips);
            shareButton = view.findViewById(R.id.btn_share);
            vipsLayout = view.findViewById(R.id.layout_vips);
            backButton = view.findViewById(R.id.iv_back);
        }
    }
}
