/*
 * Stand-in for org.wlf.filedownloader.listener.OnFileDownloadStatusListener of the FileDownloader
 * fork the app calls (not served by a registry); called on the main thread. One-letter members:
 *   c(info) = waiting; d(info) = preparing (connecting); e(info) = prepared (connected);
 *   a(info, speedKB, remainingSeconds) = downloading (remaining -1 while the size is unknown);
 *   f(info) = paused; g(info) = completed;
 *   a(url, info, FileDownloadStatusFailReason) = failed.
 */
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnFileDownloadStatusListener {

    void c(DownloadFileInfo downloadFileInfo);

    void d(DownloadFileInfo downloadFileInfo);

    void e(DownloadFileInfo downloadFileInfo);

    void a(DownloadFileInfo downloadFileInfo, float downloadSpeedKB, long remainingSeconds);

    void f(DownloadFileInfo downloadFileInfo);

    void g(DownloadFileInfo downloadFileInfo);

    void a(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason);

    class FileDownloadStatusFailReason extends Exception {

        public FileDownloadStatusFailReason(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
