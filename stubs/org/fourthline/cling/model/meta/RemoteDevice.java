/*
 * Stand-in for Cling's org.fourthline.cling.model.meta.RemoteDevice (not served by a registry): a
 * device found on the network by a search.
 */
package org.fourthline.cling.model.meta;

public class RemoteDevice extends Device {

    public RemoteDevice(String udn, String deviceType, String friendlyName, Service... services) {
        super(udn, deviceType, friendlyName, services);
    }
}
