package com.galvivo.plugin.danmu;

/**
 * The danmu layer over the player, driven by the player's position and state.
 */
public interface IDanmuView {

    /** Playing position (ms), shows the danmu of that second. */
    void updatePosition(int position);

    /** Loads the danmu from this position (ms) on. */
    void seekTo(long position);

    /** A seek has begun: clears the danmu on screen. */
    void onSeek();

    void pause();

    void resume();

    /** Clears the danmu on screen. */
    void reset();

    void release();
}
