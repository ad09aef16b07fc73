/*
 * Stand-in for org.wlf.filedownloader.DownloadExtInfo of the FileDownloader fork the app calls (not
 * served by a registry): the app's own facts kept with a download. One-letter members:
 *   DownloadExtInfo(name, cover, third, dramaJson);
 *   a(String) sets the display name, b(String) the cover image URL, c(String) the third field (the
 *   app writes ""), d(String) the drama JSON;
 *   c() = the display name, d() = the drama JSON.
 */
package org.wlf.filedownloader;

public class DownloadExtInfo {

    String name;
    String cover;
    String third;
    String dramaJson;

    public DownloadExtInfo() {
    }

    public DownloadExtInfo(String name, String cover, String third, String dramaJson) {
        this.name = name;
        this.cover = cover;
        this.third = third;
        this.dramaJson = dramaJson;
    }

    public void a(String name) {
        this.name = name;
    }

    public void b(String cover) {
        this.cover = cover;
    }

    public void c(String third) {
        this.third = third;
    }

    public void d(String dramaJson) {
        this.dramaJson = dramaJson;
    }

    public String c() {
        return name;
    }

    public String d() {
        return dramaJson;
    }
}
