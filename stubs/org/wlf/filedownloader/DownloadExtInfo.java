/*
 * Stand-in for org.wlf.filedownloader.DownloadExtInfo of the FileDownloader fork the app calls (not
 * served by a registry): the app's own facts kept with a download:
 *   DownloadExtInfo(name, cover, extra, dramaJson);
 *   setName (the display name), setCover (the cover image URL), setExtra (a free text; the app
 *   writes ""), setDramaJson; getName, getDramaJson.
 */
package org.wlf.filedownloader;

public class DownloadExtInfo {

    String name;
    String cover;
    String extra;
    String dramaJson;

    public DownloadExtInfo() {
    }

    public DownloadExtInfo(String name, String cover, String extra, String dramaJson) {
        this.name = name;
        this.cover = cover;
        this.extra = extra;
        this.dramaJson = dramaJson;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setDramaJson(String dramaJson) {
        this.dramaJson = dramaJson;
    }

    public String getName() {
        return name;
    }

    public String getDramaJson() {
        return dramaJson;
    }
}
