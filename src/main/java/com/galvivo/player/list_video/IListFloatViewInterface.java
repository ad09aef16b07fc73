package com.galvivo.player.list_video;

/**
 * Marks the view part that plays over a list (ListFloatVideoFragment).
 */
public interface IListFloatViewInterface {
}
