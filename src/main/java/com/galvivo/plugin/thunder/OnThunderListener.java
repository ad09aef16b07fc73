package com.galvivo.plugin.thunder;

/**
 * Registered with IThunderProvider.addListener to be told of the plugin's task changes.
 */
public interface OnThunderListener {
}
