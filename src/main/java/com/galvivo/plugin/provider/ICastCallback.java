package com.galvivo.plugin.provider;

/**
 * Told on the UI thread when a cast action has finished, whether it succeeded or not.
 */
public interface ICastCallback {

    void onComplete();
}
