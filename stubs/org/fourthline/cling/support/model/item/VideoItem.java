/*
 * Stand-in for Cling's org.fourthline.cling.support.model.item.VideoItem (not served by a registry):
 * a DIDL item of UPnP class "object.item.videoItem".
 */
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.Res;

public class VideoItem extends Item {

    public VideoItem(String id, String parentID, String title, String creator, Res... resources) {
        super("object.item.videoItem", id, parentID, title, creator, resources);
    }
}
