package com.galvivo.event;

/**
 * Type 0 opens url (an address or search keywords) in the web page.
 */
public class WebEvent {

    public int type;
    public String url;

    public WebEvent(int type) {
        this.type = type;
    }
}
