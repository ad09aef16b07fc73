package com.galvivo.plugin.danmu;

/**
 * Settings of the danmu of the episode that plays: movieId (the drama id, -1 none) and movieKey
 * (the episode title) name it on the server.
 */
public class DanmuConfig {

    /** Rows of danmu on screen; -1 for no limit. */
    public int maxLines = -1;
    public int movieId = -1;
    public String movieKey;
    /** Milliseconds of danmu loaded ahead of the playing position. */
    public long preloadDuration = 30000;
    /** Speed divisor of an item (larger is slower), at least 20. */
    public int danmuType = 200;
    /** Text size in dp. */
    public int textSize = 16;
}
