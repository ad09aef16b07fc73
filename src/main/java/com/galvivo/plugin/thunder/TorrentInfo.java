package com.galvivo.plugin.thunder;

/**
 * The files of a torrent.
 */
public class TorrentInfo {

    public TorrentSubInfo[] fileInfos;
}
