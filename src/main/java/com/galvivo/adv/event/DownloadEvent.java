package com.galvivo.adv.event;

/**
 * Asks the foreground screen to download data (an APK URL) after the user confirms.
 */
public class DownloadEvent {

    public String data;

    public DownloadEvent(String data) {
        this.data = data;
    }
}
