/*
 * Stand-in for Cling's org.fourthline.cling.model.meta.LocalDevice (not served by a registry): a
 * device this app serves (its media server) and registers in the registry.
 */
package org.fourthline.cling.model.meta;

public class LocalDevice extends Device {

    public LocalDevice(String udn, String deviceType, String friendlyName, Service... services) {
        super(udn, deviceType, friendlyName, services);
    }
}
