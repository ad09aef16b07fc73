/*
 * Stand-in for Cling's org.fourthline.cling.support.model.item.ImageItem (not served by a registry):
 * a DIDL item of UPnP class "object.item.imageItem".
 */
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.Res;

public class ImageItem extends Item {

    public ImageItem(String id, String parentID, String title, String creator, Res... resources) {
        super("object.item.imageItem", id, parentID, title, creator, resources);
    }
}
