/*
 * Part of the Cling stand-in (org.fourthline.cling.support.model.item, not served by a registry):
 * what the image, video and audio items share: id, parent id, title, creator, UPnP class and
 * resources. The getters are for the DIDL-Lite text made from an item.
 */
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.Res;

import java.util.Arrays;
import java.util.List;

public abstract class Item {

    private final String id;
    private final String parentID;
    private final String title;
    private final String creator;
    private final String upnpClass;
    private final List<Res> resources;

    protected Item(String upnpClass, String id, String parentID, String title, String creator, Res... resources) {
        this.upnpClass = upnpClass;
        this.id = id;
        this.parentID = parentID;
        this.title = title;
        this.creator = creator;
        this.resources = Arrays.asList(resources);
    }

    public String getId() {
        return id;
    }

    public String getParentID() {
        return parentID;
    }

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return creator;
    }

    /** e.g. "object.item.videoItem" */
    public String getUpnpClass() {
        return upnpClass;
    }

    public List<Res> getResources() {
        return resources;
    }
}
