package com.galvivo.download.xdown;

/**
 * The queued downloader's manager, as its tasks see it.
 */
public interface XDownloadManagerInterface {
}
