package com.galvivo.download.xdown;

/**
 * One running task of the queued downloader.
 */
public interface XDownloadTaskInterface {

    boolean isDownloaded(String url, boolean hasTeam);
}
