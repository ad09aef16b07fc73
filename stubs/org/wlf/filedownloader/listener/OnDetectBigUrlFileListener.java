/*
 * Stand-in for org.wlf.filedownloader.listener.OnDetectBigUrlFileListener of the FileDownloader fork
 * the app calls (not served by a registry); called on the main thread. One-letter members:
 *   a(url, fileName, saveDir, size) = a new file was found (size -1 if the server gives none); to
 *   download it, pass url, saveDir and fileName to FileDownloader.a(url, ext, saveDir, fileName);
 *   a(url) = the URL is already a download;
 *   a(url, DetectBigUrlFileFailReason) = the URL could not be reached (getMessage() is for the user).
 */
package org.wlf.filedownloader.listener;

public interface OnDetectBigUrlFileListener {

    void a(String url, String fileName, String saveDir, long fileSize);

    void a(String url);

    void a(String url, DetectBigUrlFileFailReason failReason);

    class DetectBigUrlFileFailReason extends Exception {

        public DetectBigUrlFileFailReason(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
