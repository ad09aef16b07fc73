package com.galvivo.event;

/**
 * Type 0 toggles the edit mode of the list page that shows.
 */
public class EditEvent {

    public int type;

    public EditEvent(int type) {
        this.type = type;
    }
}
