/*
 * Stand-in for org.wlf.filedownloader.listener.OnDeleteDownloadFilesListener of the FileDownloader
 * fork the app calls (not served by a registry); called on the main thread. One-letter members:
 *   a(toDelete) = deleting is about to start;
 *   a(toDelete, deleted, skipped, current) = current is being deleted;
 *   a(toDelete, deleted) = done.
 */
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

import java.util.List;

public interface OnDeleteDownloadFilesListener {

    void a(List<DownloadFileInfo> downloadFilesNeedDelete);

    void a(List<DownloadFileInfo> downloadFilesNeedDelete, List<DownloadFileInfo> downloadFilesDeleted);

    void a(List<DownloadFileInfo> downloadFilesNeedDelete, List<DownloadFileInfo> downloadFilesDeleted,
           List<DownloadFileInfo> downloadFilesSkip, DownloadFileInfo downloadFileDeleting);
}
