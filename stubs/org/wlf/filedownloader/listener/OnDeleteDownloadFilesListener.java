/*
 * Stand-in for org.wlf.filedownloader.listener.OnDeleteDownloadFilesListener of the FileDownloader
 * fork the app calls (not served by a registry); called on the main thread:
 *   onDeleteDownloadFilesPrepared(toDelete) = deleting is about to start;
 *   onDeletingDownloadFiles(toDelete, deleted, skipped, current) = current is being deleted;
 *   onDeleteDownloadFilesCompleted(toDelete, deleted) = done.
 */
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

import java.util.List;

public interface OnDeleteDownloadFilesListener {

    void onDeleteDownloadFilesPrepared(List<DownloadFileInfo> downloadFilesNeedDelete);

    void onDeleteDownloadFilesCompleted(List<DownloadFileInfo> downloadFilesNeedDelete, List<DownloadFileInfo> downloadFilesDeleted);

    void onDeletingDownloadFiles(List<DownloadFileInfo> downloadFilesNeedDelete, List<DownloadFileInfo> downloadFilesDeleted,
           List<DownloadFileInfo> downloadFilesSkip, DownloadFileInfo downloadFileDeleting);
}
