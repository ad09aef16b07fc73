/*
 * Stand-in for Cling's org.fourthline.cling.model.types.UDAServiceType (not served by a registry):
 * a service type in the UPnP forum's namespace, version 1 unless given.
 */
package org.fourthline.cling.model.types;

public class UDAServiceType extends ServiceType {

    public static final String NAMESPACE = "schemas-upnp-org";

    public UDAServiceType(String type) {
        this(type, 1);
    }

    public UDAServiceType(String type, int version) {
        super(NAMESPACE, type, version);
    }
}
