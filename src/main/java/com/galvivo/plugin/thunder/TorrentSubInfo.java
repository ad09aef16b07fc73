package com.galvivo.plugin.thunder;

/**
 * One file of a torrent, by its index in the torrent.
 */
public class TorrentSubInfo {

    public String fileName;
    public int fileIndex;
}
