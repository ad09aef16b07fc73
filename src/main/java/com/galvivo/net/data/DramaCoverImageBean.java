/*
 * Gson-mapped cover image holding two path strings from the JSON keys "path" and "thumbnailPath".
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

public class DramaCoverImageBean {

    @SerializedName("path")
    private String path;
    /**
     * A separate path from path.
     */
    @SerializedName("thumbnailPath")
    private String thumbnailPath;

    /**
     * Exposes the "path" value as url through getUrl and setUrl; there is no getPath.
     */
    public String getUrl() {
        return path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setUrl(String url) {
        this.path = url;
    }
}
