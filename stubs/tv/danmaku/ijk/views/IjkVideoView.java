/*
 * Stand-in for the ijkplayer sample's video view (tv.danmaku.ijk.views.IjkVideoView), which no
 * registry serves: a FrameLayout, inflatable from XML, holding a plain render surface (a black
 * view sized by the aspect-ratio mode and the rotation) and driving the stand-in IjkMediaPlayer.
 * Only the members the app calls. States: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing,
 * 4 paused, 5 completed. Aspect-ratio modes: 0 fit inside, 1 fill (cover, cropped), 2 the
 * video's own size, 3 match the view, 4 16:9, 5 4:3. Listeners the app sets are called on the
 * main thread; the HUD table, when set, shows the source, its size and length.
 */
package tv.danmaku.ijk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class IjkVideoView extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private String path;
    private IjkMediaPlayer mediaPlayer;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private int seekWhenPrepared;
    private int bufferPercentage;
    private RenderView renderView;
    private TableLayout hudView;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnTimedTextListener onTimedTextListener;

    public IjkVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    public void initVideoView(Context context) {
        if (renderView == null) {
            renderView = new RenderView(context);
            addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setHudView(TableLayout hudView) {
        this.hudView = hudView;
        updateHud();
    }

    public void setVideoPath(String path) {
        this.path = path;
        seekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        if (path == null) {
            return;
        }
        releasePlayer();
        IjkSettings settings = IjkSettings.getInstance();
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        mediaPlayer.setSpeed(settings.getSpeed());
        mediaPlayer.setReconnect(settings.getReconnect());
        bufferPercentage = 0;
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepareAsync();
        currentState = STATE_PREPARING;
        updateHud();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentState = STATE_IDLE;
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Goes on playing the current source after a pause (from its start if it had completed); a
     * source that was never started stays as it is.
     */
    public void resume() {
        if (targetState == STATE_PAUSED || targetState == STATE_PLAYBACK_COMPLETED) {
            start();
        }
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void stopPlayback() {
        releasePlayer();
        path = null;
        targetState = STATE_IDLE;
        updateHud();
    }

    public boolean isBackgroundPlayEnabled() {
        return IjkSettings.getInstance().getEnableBackgroundPlay();
    }

    /** The player keeps running; nothing is drawn while in the background. */
    public void enterBackground() {
        renderView.setVisibility(View.INVISIBLE);
    }

    public void stopBackgroundPlay() {
        renderView.setVisibility(View.VISIBLE);
    }

    public int toggleAspectRatio(int aspectRatio) {
        renderView.setAspectRatio(aspectRatio);
        return aspectRatio;
    }

    /** Reopens the source with the kernel now in IjkSettings.mPlayer, at the same position. */
    public int togglePlayer() {
        if (path != null) {
            int position = getCurrentPosition();
            int target = targetState;
            openVideo();
            seekWhenPrepared = position;
            targetState = target;
        }
        return IjkSettings.getInstance().mPlayer;
    }

    public void setSpeed(float speed) {
        IjkSettings.getInstance().setSpeed(speed);
        if (mediaPlayer != null) {
            mediaPlayer.setSpeed(speed);
        }
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : 0;
    }

    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    public int getCurrentState() {
        return currentState;
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public IjkMediaPlayer getIjkMediaPlayer() {
        return mediaPlayer;
    }

    public RenderView getRenderView() {
        return renderView;
    }

    public ITrackInfo[] getTrackInfo() {
        return mediaPlayer == null ? null : mediaPlayer.getTrackInfo();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** Kept for the app; the stand-in player decodes no subtitles, so it is never called. */
    public void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener listener) {
        onTimedTextListener = listener;
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            currentState = STATE_PREPARED;
            renderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            updateHud();
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            updateHud();
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferPercentage = percent;
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    private final IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    private void updateHud() {
        if (hudView == null) {
            return;
        }
        hudView.removeAllViews();
        addHudRow("source", path == null ? "-" : path);
        addHudRow("state", String.valueOf(currentState));
        if (isInPlaybackState()) {
            addHudRow("size", mediaPlayer.getVideoWidth() + "x" + mediaPlayer.getVideoHeight());
            addHudRow("length", mediaPlayer.getDuration() / 1000 + "s");
        }
    }

    private void addHudRow(String name, String value) {
        TableRow row = new TableRow(getContext());
        TextView nameView = new TextView(getContext());
        nameView.setText(name);
        TextView valueView = new TextView(getContext());
        valueView.setText(value);
        row.addView(nameView);
        row.addView(valueView);
        hudView.addView(row);
    }

    /** The render surface: black, sized from the video size, the aspect-ratio mode and the rotation. */
    public static class RenderView extends View {

        private int videoWidth;
        private int videoHeight;
        private int aspectRatio;
        private int rotation;

        public RenderView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
        }

        void setVideoSize(int width, int height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }

        void setAspectRatio(int aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }

        public void setVideoRotation(int degree) {
            rotation = degree;
            setRotation(degree);
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            boolean sideways = rotation % 180 != 0;
            int videoW = sideways ? videoHeight : videoWidth;
            int videoH = sideways ? videoWidth : videoHeight;
            if (aspectRatio == 2 && videoW > 0 && videoH > 0) {
                width = videoW;
                height = videoH;
            } else if (aspectRatio != 3 && width > 0 && height > 0) {
                float ratio;
                if (aspectRatio == 4) {
                    ratio = sideways ? 9f / 16f : 16f / 9f;
                } else if (aspectRatio == 5) {
                    ratio = sideways ? 3f / 4f : 4f / 3f;
                } else {
                    ratio = videoW > 0 && videoH > 0 ? (float) videoW / videoH : (float) width / height;
                }
                boolean wider = ratio > (float) width / height;
                // Fill covers the view (the frame clips the rest); the other modes fit inside it.
                if (wider == (aspectRatio == 1)) {
                    width = (int) (height * ratio);
                } else {
                    height = (int) (width / ratio);
                }
            }
            // A sideways view is laid out with swapped sides, then turned by setRotation.
            if (sideways) {
                setMeasuredDimension(height, width);
            } else {
                setMeasuredDimension(width, height);
            }
        }
    }
}
