/*
 * Drives a cast-playback control panel: it wires four buttons to one click handler and sends play,
 * pause, seek and stop requests to the cast provider it looks up from ComponentManager.
 * onViewInflated must run before any other method, since it creates the view holder, the provider
 * reference and the work handler that the rest use. Dragging on the DLNAProgress bar feeds
 * onProgressChanged, which moves a time label over the finger and seeks on release. A delayed
 * message on the work handler then hides the label a second later. bindPlayer supplies the local
 * player that the back, list and exit buttons and the castable check go through.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.player.IHiveVideoPlayer;
import com.galvivo.player.R;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.ICastCallback;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.utils.BaseConst;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.utils.StringUtils;

public class DLNAControllerView extends BaseLayout
        implements View.OnClickListener, DLNAProgress.OnProgressChanged, WorkHandler.IWorkHandler
{
    private final int defaultState = 1;

    public DLNAControllerView(Context context)
    {
        super(context);
    }

    public DLNAControllerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DLNAControllerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs onViewInflated to have run first, because holder and castProvider are created there.
     * The info text is read once here and again only through refreshDeviceInfo.
     */
    public void bindPlayer(IHiveVideoPlayer player)
    {
        this.player = player;
        holder.infoText.setText(castProvider.getDeviceInfo());
    }

    @Override
    protected void onViewInflated(View view)
    {
        holder = new ViewHolder(view);
        holder.playButton.setOnClickListener(this);
        holder.exitButton.setOnClickListener(this);
        holder.listButton.setOnClickListener(this);
        holder.backButton.setOnClickListener(this);
        castProvider = (ICastProvider) ComponentManager.getInstance().getProvider(ICastProvider.class);
        // The play button's selected flag stands for playing, so starting selected means the first
        // tap on it sends a pause.
        holder.playButton.setSelected(true);
        // Created here so that messages posted from onProgressChanged arrive in handleWorkMessage.
        workHandler = new WorkHandler(this);
    }

    @Override
    public void handleWorkMessage(Message msg)
    {
        // Message 1 is the delayed hide posted after a drag ends; the null check covers a layout
        // in which findViewById found no label.
        if (msg.what == 1 && holder.progressLayout != null) holder.progressLayout.setVisibility(View.GONE);
    }

    /**
     * Reloads the device text from the provider; isContinue does not change the result.
     */
    public void refreshDeviceInfo(boolean isContinue)
    {
        holder.infoText.setText(castProvider.getDeviceInfo());
    }

    /**
     * A true argument makes the bar visible, and false sets it GONE.
     */
    public void setProgressVisible(boolean hide)
    {
        holder.progressView.setVisibility(hide ? View.VISIBLE : View.GONE);
    }

    /**
     * Until this runs with a positive duration, drags on the bar reach no listener or are stopped
     * by the duration check, so no seek is sent.
     */
    public void setDlnaProgress(long duration)
    {
        this.duration = duration;
        holder.progressView.setOnProgressChanged(this);
    }

    @Override
    public void onProgressChanged(int state, float progress)
    {
        if (duration > 0)
        {
            if (holder.progressLayout.getVisibility() == GONE) holder.progressLayout.setVisibility(VISIBLE);

            // Example: duration 600 and progress 0.25 give 150, which formatDuration turns into
            // the label text; the int cast drops any fraction.
            holder.progressText.setText(StringUtils.formatDuration((long) ((int) (duration * progress))));

            // Centres the label over the touch point: a 400 px bar at progress 0.25 with a 60 px
            // label gives 100 - 30 = 70 px of shift.
            holder.progressLayout.setTranslationX(holder.progressView.getMeasuredWidth() * progress - holder.progressLayout.getMeasuredWidth() / 2);
            // Seeks only on release, with progress clamped to 0..1, so a drag past either end
            // seeks to the start or the end.
            if (state == MotionEvent.ACTION_UP)
                castProvider.seek((long) (duration * Math.max(0f, Math.min(1f, progress))), null);

            if (state == MotionEvent.ACTION_CANCEL || state == MotionEvent.ACTION_UP)
            {
                // Clearing the pending message first restarts the one-second countdown, so the
                // label stays up a full second after the latest release.
                workHandler.removeMessages(1);
                workHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.dlna_controller_view;
    }

    /**
     * Toggles cast playback from the play button's selected flag. The flag and icon change only in
     * the provider's completion callback, so the button updates only after the provider reports
     * completion.
     */
    public void init()
    {
        if (holder.playButton.isSelected())
            castProvider.pause(new ICastCallback(){
                @Override
                public void onComplete()
                {
                    holder.playButton.setSelected(false);
                    holder.playButton.setImageResource(R.mipmap.icon_player_play);
                }
            });
        else
            castProvider.play(new ICastCallback(){
                @Override
                public void onComplete()
                {
                    holder.playButton.setSelected(true);
                    holder.playButton.setImageResource(R.mipmap.icon_player_pause);
                }
            });
    }

    /**
     * INVISIBLE rather than GONE keeps the tip's space, so the layout does not shift when it
     * toggles.
     */
    public void updateCastableState()
    {
        holder.tipsText.setVisibility(isCastable() ? VISIBLE : INVISIBLE);
    }
    private boolean isCastable()
    {
        // Each link is checked because the player may be unbound or videoUrl empty. Any gap counts
        // as not castable.
        if (player != null && player.getPlayerAdapter() != null && !TextUtils.isEmpty(player.getPlayerAdapter().videoUrl))
        {
            // The tip is shown only when the bound video URL contains the keyword from BaseConst.
            return player.getPlayerAdapter().videoUrl.contains(BaseConst.getTipsKeyword());
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        // These are separate ifs, but the ids are distinct, so at most one branch runs. The back,
        // list and exit branches go through player, so bindPlayer must have been called first.
        if (v.getId() == R.id.iv_btn_play) init();
        if (v.getId() == R.id.iv_back) player.getPlayerAdapter().onFloatClick(v);
        if (v.getId() == R.id.iv_btn_list) player.getPlayerAdapter().startCast(getContext(), null, true);
        if (v.getId() == R.id.iv_btn_exit)
        {
            // Exit hides the cast panel, pauses local playback and asks the receiver to stop,
            // without waiting for a callback.
            player.setDlnaVisibility(false);
            player.pause();
            castProvider.stop(null);
        }
    }


    private ViewHolder holder;
    private ICastProvider castProvider;


    private IHiveVideoPlayer player;
    private WorkHandler workHandler;
    private long duration;


    /**
     * Holds the child views found once in onViewInflated, so that later handlers do not repeat
     * findViewById.
     */
    static class ViewHolder
    {
        private ImageView playButton, listButton, exitButton, backButton;
        private LinearLayout controllerLayout;
        private TextView infoText, tipsText;

        private DLNAProgress progressView;
        private TextView progressText;
        private LinearLayout progressLayout;

        ViewHolder(View rootView)
        {
            backButton = rootView.findViewById(R.id.iv_back);
            infoText = rootView.findViewById(R.id.tv_inf);
            playButton = rootView.findViewById(R.id.iv_btn_play);
            listButton = rootView.findViewById(R.id.iv_btn_list);
            exitButton = rootView.findViewById(R.id.iv_btn_exit);
            controllerLayout = rootView.findViewById(R.id.layout_controller);
            tipsText = rootView.findViewById(R.id.tv_tips);

            progressView = rootView.findViewById(R.id.progress_view);
            progressText = rootView.findViewById(R.id.tv_progress);
            progressLayout = rootView.findViewById(R.id.layout_progress);
        }
    }
}
