package com.galvivo.event;

/**
 * Posted when a BT task was started from a torrent, so the thunder list reloads its tasks.
 */
public class BtDownloadEvent {
}
