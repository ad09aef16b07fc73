/*
 * Narrow view of the player handed to the DLNA controller view through bindPlayer.
 */
package com.galvivo.player;

public interface IHiveVideoPlayer {

    void pause();

    void setDlnaVisibility(boolean y);

    PlayerAdapter getPlayerAdapter();
}
