/*
 * Stand-in for Cling's org.fourthline.cling.model.meta.DeviceDetails (not served by a registry).
 * The app calls it by a one-letter name:
 *   b() = the friendly name.
 */
package org.fourthline.cling.model.meta;

public class DeviceDetails {

    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String b() {
        return friendlyName;
    }
}
