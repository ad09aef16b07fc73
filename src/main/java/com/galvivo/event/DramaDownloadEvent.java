package com.galvivo.event;

/**
 * Asks the detail page to show the download selector for the current drama.
 */
public class DramaDownloadEvent {
}
