/*
 * Holds the stored state of one download task: its source url and referer, display title and image
 * urls, file name, type and paths, priority, status, total and downloaded byte counts, retry count
 * and creation time. Most fields are public and set directly, with a few getters and setters
 * alongside them.
 */
package com.galvivo.download.db;

import com.galvivo.download.xdown.XDownloadStatus;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class XDownloadInfo extends BaseModel {

    public XDownloadInfo() {
    }

    //视频名字
    public String title;

    public String url;

    //父级ID
    public String tag;

    public int fileType;

    public String fileName;

    public int priority;

    /**
     * Constrained by the XDownloadStatus.Status annotation, and read and written through getStatus
     * and setStatus as well as directly.
     */
    public @XDownloadStatus.Status
    int status;

    public long totalSize;

    public long downloadedSize;

    public String savePath;

    public String coverUrl;

    public String iconUrl;

    public int retryCount;

    public String referer;

    public String filePath;

    public long createTime;

    /**
     * Private, unlike the other fields, so it is reached only through getFlags and setFlags.
     */
    private int flags;

    public String getSavePath() {
        return savePath;
    }

    public String getUrl() {
        return url;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
