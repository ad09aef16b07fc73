/*
 * Stand-in for the ijkplayer sample's player settings (tv.danmaku.ijk.views.IjkSettings): one
 * in-memory instance shared by every IjkVideoView. Only the members the app calls, plus the
 * getters IjkVideoView reads. mPlayer is the chosen kernel (0, 1 or 2); the stand-in has one
 * renderer for all of them. The codec and buffer values are kept for the kernel; the stand-in
 * decodes nothing, so only reconnect (extra connection attempts) and speed take effect.
 */
package tv.danmaku.ijk.views;

public class IjkSettings {

    private static IjkSettings instance;

    public int mPlayer = 0;

    private boolean enableBackgroundPlay;
    private boolean enableHubView;
    private boolean usingMediaCodec;
    private int packetBuffering;
    private long maxCachedDuration;
    private long maxBufferSize;
    private int reconnect;
    private float speed = 1f;

    public static synchronized IjkSettings getInstance() {
        if (instance == null) {
            instance = new IjkSettings();
        }
        return instance;
    }

    public int getPlayer() {
        return mPlayer;
    }

    public void setPlayer(int player) {
        mPlayer = player;
    }

    public boolean getEnableBackgroundPlay() {
        return enableBackgroundPlay;
    }

    public void setEnableBackgroundPlay(boolean enable) {
        enableBackgroundPlay = enable;
    }

    public boolean isEnableHubView() {
        return enableHubView;
    }

    public void setEnableHubView(boolean enable) {
        enableHubView = enable;
    }

    public void setUsingMediaCodec(boolean usingMediaCodec) {
        this.usingMediaCodec = usingMediaCodec;
    }

    public void setPacketBuffering(int packetBuffering) {
        this.packetBuffering = packetBuffering;
    }

    public void setMaxCachedDuration(long maxCachedDuration) {
        this.maxCachedDuration = maxCachedDuration;
    }

    public void setMaxBufferSize(long maxBufferSize) {
        this.maxBufferSize = maxBufferSize;
    }

    public int getReconnect() {
        return reconnect;
    }

    public void setReconnect(int reconnect) {
        this.reconnect = reconnect;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
