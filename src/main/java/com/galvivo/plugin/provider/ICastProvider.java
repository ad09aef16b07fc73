package com.galvivo.plugin.provider;

import android.content.Context;

/**
 * Casting (DLNA) of the playing video to a TV.
 */
public interface ICastProvider {

    void init(Context context);

    /** Port of the local server that hands local files to the TV. */
    void setPort(int port);

    void startActivity(Context context, String videoUrl, String videoName, long startPlayPosition);

    void play(String url, String videoName, ICastCallback callback);

    void play(ICastCallback callback);

    void pause(ICastCallback callback);

    void stop(ICastCallback callback);

    void seek(long targetPosition, ICastCallback callback);

    String getDeviceInfo();
}
