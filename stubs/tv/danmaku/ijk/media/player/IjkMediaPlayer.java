/*
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), which no registry serves.
 * A plain renderer: no native code and no decoding.
 * - It opens the source on a background thread: a local file (a path or file:// URL) must exist
 *   and be readable; an http(s) URL is fetched with GET, and an HTTP error status or an I/O error
 *   (refused connection...) reaches OnErrorListener as what=1 (unknown) with extra = the HTTP
 *   status or -1004 (I/O); any other scheme gives extra -1010 (unsupported). The body of an http
 *   source is read to its end, which gives the buffering percentage and getTcpSpeed().
 * - The media's real duration and picture size are unknown to a stand-in that decodes nothing:
 *   every source lasts DEFAULT_DURATION_MS and is DEFAULT_VIDEO_WIDTH x DEFAULT_VIDEO_HEIGHT.
 * - Once open it reports prepared, then plays by the clock: while started the position advances
 *   with elapsed time x speed; completion is reported at the duration. Pause, seek (with seek
 *   complete), speed, reset and release are honoured.
 * - Every listener is called on the main thread, through a Handler.
 */
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class IjkMediaPlayer implements IMediaPlayer {

    /** Duration of every source, in ms: the stand-in cannot read the media's own. */
    public static final long DEFAULT_DURATION_MS = 60 * 1000;
    /** Picture size reported for every source (16:9). */
    public static final int DEFAULT_VIDEO_WIDTH = 1280;
    public static final int DEFAULT_VIDEO_HEIGHT = 720;

    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Raised by reset and release, so the results of an older open are dropped. */
    private volatile int generation;

    private String path;
    private boolean prepared;
    private boolean started;
    private boolean renderingStarted;
    private long basePosition;
    private long startedAt;
    private float speed = 1f;
    private int reconnect;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private volatile int bufferPercent;
    private volatile long tcpSpeed;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable completionCheck = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (getCurrentPosition() >= DEFAULT_DURATION_MS) {
                basePosition = DEFAULT_DURATION_MS;
                started = false;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            } else {
                scheduleCompletion();
            }
        }
    };

    /** Nothing native to load in the stand-in. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    /** Extra attempts to connect to an http source before reporting the error. */
    public void setReconnect(int reconnect) {
        this.reconnect = Math.max(0, reconnect);
    }

    public void prepareAsync() {
        final int gen = generation;
        final String source = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                open(gen, source);
            }
        }, "IjkMediaPlayer-open").start();
    }

    private void open(int gen, String source) {
        if (source == null) {
            postError(gen, MEDIA_ERROR_IO);
            return;
        }
        String lower = source.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            openHttp(gen, source);
        } else if (lower.startsWith("file://") || !source.contains("://")) {
            File file = lower.startsWith("file://") ? new File(Uri.parse(source).getPath()) : new File(source);
            if (!file.isFile() || !file.canRead()) {
                postError(gen, MEDIA_ERROR_IO);
                return;
            }
            bufferPercent = 100;
            postPrepared(gen);
            postBuffering(gen, 100);
        } else {
            postError(gen, MEDIA_ERROR_UNSUPPORTED);
        }
    }

    private void openHttp(final int gen, String source) {
        post(gen, new Runnable() {
            @Override
            public void run() {
                info(MEDIA_INFO_BUFFERING_START, 0);
            }
        });
        HttpURLConnection connection = null;
        int attempt = 0;
        while (true) {
            try {
                connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(CONNECT_TIMEOUT_MS);
                int code = connection.getResponseCode();
                if (code >= 400) {
                    connection.disconnect();
                    postError(gen, code);
                    return;
                }
                break;
            } catch (IOException e) {
                if (connection != null) {
                    connection.disconnect();
                }
                if (attempt++ >= reconnect || gen != generation) {
                    postError(gen, MEDIA_ERROR_IO);
                    return;
                }
            }
        }
        long length = connection.getContentLength();
        postPrepared(gen);
        post(gen, new Runnable() {
            @Override
            public void run() {
                info(MEDIA_INFO_BUFFERING_END, 0);
            }
        });
        // Network speed goes by the wall clock, not the playback clock.
        long begin = System.nanoTime();
        long total = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[16 * 1024];
        try (InputStream in = connection.getInputStream()) {
            int n;
            while (gen == generation && (n = in.read(buffer)) > 0) {
                total += n;
                tcpSpeed = total * 1000 / Math.max(1, (System.nanoTime() - begin) / 1000000);
                int percent = length > 0 ? (int) Math.min(100, total * 100 / length) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    bufferPercent = percent;
                    postBuffering(gen, percent);
                }
            }
            if (gen == generation && lastPercent != 100) {
                bufferPercent = 100;
                postBuffering(gen, 100);
            }
        } catch (IOException e) {
            // Whatever was read stays playable; the buffered part stops growing.
        } finally {
            connection.disconnect();
        }
    }

    private void post(final int gen, final Runnable action) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation) {
                    action.run();
                }
            }
        });
    }

    private void postPrepared(int gen) {
        post(gen, new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    private void postBuffering(int gen, final int percent) {
        post(gen, new Runnable() {
            @Override
            public void run() {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
                }
            }
        });
    }

    private void postError(int gen, final int extra) {
        post(gen, new Runnable() {
            @Override
            public void run() {
                started = false;
                handler.removeCallbacks(completionCheck);
                if (onErrorListener != null) {
                    onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, extra);
                }
            }
        });
    }

    private void info(int what, int extra) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, what, extra);
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completionCheck);
        long left = (long) ((DEFAULT_DURATION_MS - getCurrentPosition()) / speed);
        handler.postDelayed(completionCheck, Math.max(0, left) + 1);
    }

    public void start() {
        if (!prepared || started) {
            return;
        }
        if (basePosition >= DEFAULT_DURATION_MS) {
            basePosition = 0;
        }
        started = true;
        startedAt = SystemClock.elapsedRealtime();
        scheduleCompletion();
        if (!renderingStarted) {
            renderingStarted = true;
            info(MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    @Override
    public void pause() {
        if (started) {
            basePosition = getCurrentPosition();
            started = false;
            handler.removeCallbacks(completionCheck);
        }
    }

    public void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        basePosition = Math.max(0, Math.min(DEFAULT_DURATION_MS, msec));
        startedAt = SystemClock.elapsedRealtime();
        if (started) {
            scheduleCompletion();
        }
        post(generation, new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        basePosition = getCurrentPosition();
        startedAt = SystemClock.elapsedRealtime();
        this.speed = speed;
        if (started) {
            scheduleCompletion();
        }
    }

    public boolean isPlaying() {
        return started;
    }

    public long getCurrentPosition() {
        if (!started) {
            return basePosition;
        }
        long played = (long) ((SystemClock.elapsedRealtime() - startedAt) * speed);
        return Math.min(DEFAULT_DURATION_MS, basePosition + played);
    }

    public long getDuration() {
        return prepared ? DEFAULT_DURATION_MS : 0;
    }

    public int getBufferPercentage() {
        return bufferPercent;
    }

    /** Bytes per second read from an http source so far. */
    public long getTcpSpeed() {
        return tcpSpeed;
    }

    /** The stand-in demuxes nothing, so it lists no tracks. */
    public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? DEFAULT_VIDEO_WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? DEFAULT_VIDEO_HEIGHT : 0;
    }

    @Override
    public void reset() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        path = null;
        prepared = false;
        started = false;
        renderingStarted = false;
        basePosition = 0;
        bufferPercent = 0;
        tcpSpeed = 0;
    }

    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
