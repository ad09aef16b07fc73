/*
 * Exposes the ijk player to the plugin system: it loads the native libraries, opens playback in
 * HivePlayerActivity, and passes each player setting on to the shared IjkSettings instance.
 */
package com.galvivo.player;

import android.content.Context;

import com.galvivo.annotation.NotProguard;
import com.galvivo.plugin.provider.IPlayerProvider;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.views.IjkSettings;

@NotProguard
public class PlayerProvider implements IPlayerProvider {
    /**
     * Empty; the native libraries are loaded only by the no-argument init.
     */
    @Override
    public void init(Context context){
    }

    public void init() {
        // A null argument makes ijkplayer use its default library loader, and repeat calls do not
        // load again.
        IjkMediaPlayer.loadLibrariesOnce(null);
    }

    @Override
    public void startActivity(Context context, String videoUrl) {
        HivePlayerActivity.start(context, videoUrl);
    }

    @Override
    public void enableHubView(boolean enable) {
        // Like the setters below, this only writes the value into the IjkSettings singleton.
        IjkSettings.getInstance().setEnableHubView(enable);
    }

    @Override
    public void setPlayer(int player) {
        IjkSettings.getInstance().setPlayer(player);
    }

    @Override
    public void setUsingMediaCodec(boolean usingMediaCodec) {
        IjkSettings.getInstance().setUsingMediaCodec(usingMediaCodec);
    }

    @Override
    public void setPacketBuffering(int packetBuffering) {
        IjkSettings.getInstance().setPacketBuffering(packetBuffering);
    }

    @Override
    public void setMaxCachedDuration(long maxCachedDuration) {
        IjkSettings.getInstance().setMaxCachedDuration(maxCachedDuration);
    }

    @Override
    public void setMaxBufferSize(long maxBufferSize) {
        IjkSettings.getInstance().setMaxBufferSize(maxBufferSize);
    }

    @Override
    public void setReconnect(int reconnect) {
        IjkSettings.getInstance().setReconnect(reconnect);
    }

}
