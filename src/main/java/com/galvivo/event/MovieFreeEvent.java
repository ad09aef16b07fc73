package com.galvivo.event;

/**
 * Type 3: the free watch was unlocked (shared), playing may go on.
 */
public class MovieFreeEvent {

    public int type;

    public MovieFreeEvent(int type) {
        this.type = type;
    }
}
