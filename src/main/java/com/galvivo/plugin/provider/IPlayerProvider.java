package com.galvivo.plugin.provider;

import android.content.Context;

/**
 * The player engine and its settings.
 */
public interface IPlayerProvider {

    void init(Context context);

    void startActivity(Context context, String videoUrl);

    void enableHubView(boolean enable);

    void setPlayer(int player);

    void setUsingMediaCodec(boolean usingMediaCodec);

    void setPacketBuffering(int packetBuffering);

    void setMaxCachedDuration(long maxCachedDuration);

    void setMaxBufferSize(long maxBufferSize);

    void setReconnect(int reconnect);
}
