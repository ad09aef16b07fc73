package com.galvivo.global;

/**
 * Told when a new global config was loaded.
 */
public interface IGlobalConfigListener {

    void onConfigUpdated();
}
