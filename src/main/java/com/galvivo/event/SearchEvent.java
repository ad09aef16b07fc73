package com.galvivo.event;

/**
 * Type 0 runs a search for keyword, type 1 only fills the search box.
 */
public class SearchEvent {

    public int type;
    public String keyword;

    public SearchEvent(int type) {
        this.type = type;
    }
}
