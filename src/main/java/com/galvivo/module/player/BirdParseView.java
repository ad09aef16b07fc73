/*
 * Shows the parse overlay for BirdVideoPlayer. It has a loading panel while a source is parsed and
 * an error panel with the failure reason, a retry action and a download action. BirdVideoPlayer
 * creates it, adds it to its front mask and drives it through bindState.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;
import com.galvivo.event.DramaDownloadEvent;

import org.greenrobot.eventbus.EventBus;

public class BirdParseView extends BaseLayout {
    private ViewHolder viewHolder;
    private BirdVideoPlayer videoPlayer;
    private int parseState;
    private String reason;

    public BirdParseView(Context context) {
        super(context);
    }

    public BirdParseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BirdParseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_parsing_view;
    }

    @Override
    protected void onViewInflated(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.retryText.setOnClickListener(v -> onRetryClick(v));
        viewHolder.downloadText.setOnClickListener(v -> onDownloadClick(v));
    }

    /**
     * Retry reloads the current source through BirdVideoPlayer.init. Before the first bindState
     * there is no player, so the tap does nothing.
     */
    private void onRetryClick(View view) {
        if (videoPlayer != null) videoPlayer.init();
    }

    /**
     * Download only posts a DramaDownloadEvent on the default EventBus.
     */
    private static void onDownloadClick(View view) {
        EventBus.getDefault().post(new DramaDownloadEvent());
    }

    /**
     * State 0 shows only the loading panel, 1 only the error panel, and any other value hides
     * both. An empty reason keeps the text from the previous call.
     */
    public void bindState(BirdVideoPlayer player, int state, String reason) {
        this.videoPlayer = player;
        this.parseState = state;
        this.reason = reason;
        if (!TextUtils.isEmpty(this.reason)) viewHolder.reasonText.setText(reason);
        viewHolder.layoutLoading.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        viewHolder.layoutError.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }

    static class ViewHolder {
        LinearLayout layoutLoading;
        TextView reasonText, retryText, downloadText;
        RelativeLayout layoutError;

        ViewHolder(View mView) {
            this.layoutLoading = mView.findViewById(R.id.layout_loading);
            this.reasonText = mView.findViewById(R.id.tv_reason);
            this.retryText = mView.findViewById(R.id.tv_retry);
            this.downloadText = mView.findViewById(R.id.tv_download);
            this.layoutError = mView.findViewById(R.id.layout_error);
        }
    }
}
