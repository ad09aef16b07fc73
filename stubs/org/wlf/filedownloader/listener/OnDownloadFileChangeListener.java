/*
 * Stand-in for org.wlf.filedownloader.listener.OnDownloadFileChangeListener of the FileDownloader
 * fork the app calls (not served by a registry); called on the main thread: a download was
 * created, updated (in the part Type names) or deleted.
 */
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnDownloadFileChangeListener {

    void onDownloadFileCreated(DownloadFileInfo downloadFileInfo);

    void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type);

    void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo);

    enum Type {
        DOWNLOAD_STATUS,
        DOWNLOADED_SIZE,
        OTHER
    }
}
