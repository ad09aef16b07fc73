package com.galvivo.event;

/**
 * Type 0 selects the tab whose tag is data; 1 categories changed; 2 like, 3 dislike (planet).
 */
public class TabEvent {

    public int type;
    public Object data;

    public TabEvent(int type) {
        this.type = type;
    }
}
