/*
 * Stand-in for org.wlf.filedownloader.DownloadFileInfo of the FileDownloader fork the app calls (not
 * served by a registry): one download and its state:
 *   getDownloadedSizeLong() = bytes downloaded; getFileSizeLong() = file size (0 while unknown);
 *   getStatus() = 0 unknown, 1 waiting, 2 preparing, 3 prepared, 4 downloading, 5 completed,
 *         6 paused, 7 error, 8 file not found, 9 retrying;
 *   getUrl() = the download URL (a download's key); getFilePath() = the local file's path;
 *   getName(), getCover(), getExtra(), getDramaJson() = the DownloadExtInfo kept with it.
 */
package org.wlf.filedownloader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class DownloadFileInfo {

    static final int STATUS_UNKNOWN = 0;
    static final int STATUS_WAITING = 1;
    static final int STATUS_PREPARING = 2;
    static final int STATUS_PREPARED = 3;
    static final int STATUS_DOWNLOADING = 4;
    static final int STATUS_COMPLETED = 5;
    static final int STATUS_PAUSED = 6;
    static final int STATUS_ERROR = 7;
    static final int STATUS_FILE_NOT_EXIST = 8;

    final String url;
    final String saveDir;
    final String fileName;
    volatile long downloadedSize;
    volatile long fileSize;
    volatile int status;
    volatile String name;
    volatile String cover;
    volatile String extra;
    volatile String dramaJson;

    DownloadFileInfo(String url, String saveDir, String fileName) {
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getExtra() {
        return extra;
    }

    public String getDramaJson() {
        return dramaJson;
    }

    public String getUrl() {
        return url;
    }

    public long getFileSizeLong() {
        return fileSize;
    }

    public String getFilePath() {
        return file().getAbsolutePath();
    }

    File file() {
        return new File(saveDir, fileName);
    }

    void setExt(DownloadExtInfo ext) {
        if (ext == null) {
            return;
        }
        name = ext.name;
        cover = ext.cover;
        extra = ext.extra;
        dramaJson = ext.dramaJson;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("url", url);
        json.put("saveDir", saveDir);
        json.put("fileName", fileName);
        json.put("downloadedSize", downloadedSize);
        json.put("fileSize", fileSize);
        json.put("status", status);
        json.putOpt("name", name);
        json.putOpt("cover", cover);
        json.putOpt("third", extra);
        json.putOpt("dramaJson", dramaJson);
        return json;
    }

    static DownloadFileInfo fromJson(JSONObject json) {
        DownloadFileInfo info = new DownloadFileInfo(json.optString("url"), json.optString("saveDir"), json.optString("fileName"));
        info.downloadedSize = json.optLong("downloadedSize");
        info.fileSize = json.optLong("fileSize");
        info.status = json.optInt("status");
        info.name = json.optString("name", null);
        info.cover = json.optString("cover", null);
        info.extra = json.optString("third", null);
        info.dramaJson = json.optString("dramaJson", null);
        return info;
    }
}
