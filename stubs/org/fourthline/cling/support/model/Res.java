/*
 * Stand-in for Cling's org.fourthline.cling.support.model.Res (not served by a registry): one
 * resource of a DIDL item: its MIME type, size in bytes and URL. The getters are for the DIDL-Lite
 * text made from the item.
 */
package org.fourthline.cling.support.model;

import org.seamless.util.MimeType;

public class Res {

    private final MimeType mimeType;
    private final long size;
    private final String value;

    public Res(MimeType mimeType, long size, String value) {
        this.mimeType = mimeType;
        this.size = size;
        this.value = value;
    }

    public MimeType getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    /** The resource's URL. */
    public String getValue() {
        return value;
    }
}
