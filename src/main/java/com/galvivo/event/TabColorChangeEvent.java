package com.galvivo.event;

/**
 * Tells the tab bar whether the home page's main colour is light.
 */
public class TabColorChangeEvent {

    public boolean isLight;

    public TabColorChangeEvent(boolean isLight) {
        this.isLight = isLight;
    }
}
