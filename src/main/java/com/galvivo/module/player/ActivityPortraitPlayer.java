package com.galvivo.module.player;

/**
 * Description: 竖屏模式播放器
 */
public class ActivityPortraitPlayer extends ActivityHorizontalPlayer {
}
