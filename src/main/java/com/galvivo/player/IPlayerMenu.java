package com.galvivo.player;

/**
 * The player's settings menu (picture size, kernel, speed).
 */
public interface IPlayerMenu {

    void setMenuListener(OnMenuListener menuListener);

    void setMenuVisibility(boolean visible);
}
