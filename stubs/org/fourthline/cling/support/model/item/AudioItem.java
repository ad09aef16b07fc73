/*
 * Stand-in for Cling's org.fourthline.cling.support.model.item.AudioItem (not served by a registry):
 * a DIDL item of UPnP class "object.item.audioItem".
 */
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.Res;

public class AudioItem extends Item {

    public AudioItem(String id, String parentID, String title, String creator, Res... resources) {
        super("object.item.audioItem", id, parentID, title, creator, resources);
    }
}
