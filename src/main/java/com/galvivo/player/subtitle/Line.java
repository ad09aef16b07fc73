package com.galvivo.player.subtitle;

/**
 * One subtitle line held by {@link SubtitleDisplayView}.
 */
public class Line {
}
