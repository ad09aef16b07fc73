/*
 * Stand-in for org.wlf.filedownloader.listener.OnDetectBigUrlFileListener of the FileDownloader fork
 * the app calls (not served by a registry); called on the main thread:
 *   onDetectNewDownloadFile(url, fileName, saveDir, size) = a new file was found (size -1 if the
 *   server gives none); to download it, pass url, saveDir and fileName to
 *   FileDownloader.createAndStart(url, ext, saveDir, fileName);
 *   onDetectUrlFileExist(url) = the URL is already a download;
 *   onDetectUrlFileFailed(url, DetectBigUrlFileFailReason) = the URL could not be reached
 *   (getMessage() is for the user).
 */
package org.wlf.filedownloader.listener;

public interface OnDetectBigUrlFileListener {

    void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

    void onDetectUrlFileExist(String url);

    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

    class DetectBigUrlFileFailReason extends Exception {

        public DetectBigUrlFileFailReason(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
