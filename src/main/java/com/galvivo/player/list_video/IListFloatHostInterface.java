package com.galvivo.player.list_video;

import android.view.ViewGroup;

/**
 * Holds the full-screen container the list player moves into.
 */
public interface IListFloatHostInterface {

    ViewGroup getPlayerContainer();

    void setVisible(int visibility);
}
