/*
 * Stand-in for org.wlf.filedownloader.listener.OnDownloadFileChangeListener of the FileDownloader
 * fork the app calls (not served by a registry); called on the main thread. One-letter members:
 *   a(DownloadFileInfo) = a download was created;
 *   a(DownloadFileInfo, Type) = a download changed, in the part Type names;
 *   b(DownloadFileInfo) = a download was deleted.
 */
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnDownloadFileChangeListener {

    void a(DownloadFileInfo downloadFileInfo);

    void a(DownloadFileInfo downloadFileInfo, Type type);

    void b(DownloadFileInfo downloadFileInfo);

    enum Type {
        DOWNLOAD_STATUS,
        DOWNLOADED_SIZE,
        OTHER
    }
}
