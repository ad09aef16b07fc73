/*
 * Stand-in for Cling's org.fourthline.cling.model.meta.Device (not served by a registry).
 * The app uses it as a raw type:
 *   findService(ServiceType) = the device's service of that type, or null;
 *   getType() = the device type (its text names the kind, e.g. "...:device:MediaRenderer:1");
 *   getDetails() = the device details (with the friendly name);
 *   getDisplayString() = a display text for logs and lists;
 *   isFullyHydrated() = whether the device and its services are fully known (stand-in devices
 *   always are).
 * Devices are equal when their UDN is. invoke() is the stand-in's own entry for actions.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.types.ServiceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Device {

    private final String udn;
    private final String deviceType;
    private final DeviceDetails details;
    private final List<Service> services = new ArrayList<>();

    /**
     * @param udn unique device name, e.g. "uuid:..."
     * @param deviceType full type, e.g. "urn:schemas-upnp-org:device:MediaServer:1"
     */
    protected Device(String udn, String deviceType, String friendlyName, Service... services) {
        this.udn = udn;
        this.deviceType = deviceType;
        this.details = new DeviceDetails(friendlyName);
        if (services != null) {
            this.services.addAll(Arrays.asList(services));
            for (Service service : services) {
                service.setDevice(this);
            }
        }
    }

    public Service findService(ServiceType type) {
        for (Service service : services) {
            if (service.getServiceType().equals(type)) {
                return service;
            }
        }
        return null;
    }

    public String getType() {
        return deviceType;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public String getDisplayString() {
        String kind = deviceType;
        String[] parts = deviceType.split(":");
        if (parts.length >= 2) {
            kind = parts[parts.length - 2];
        }
        return kind + " " + udn;
    }

    public boolean isFullyHydrated() {
        return true;
    }

    /**
     * Runs an action on this device. A device that serves no actions (e.g. a local media server
     * without a control handler) answers 401 Invalid Action.
     */
    public void invoke(ActionInvocation invocation) {
        invocation.setFailure(401, "Invalid Action");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return udn.equals(((Device) o).udn);
    }

    @Override
    public int hashCode() {
        return udn.hashCode();
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + details.getFriendlyName() + " " + udn;
    }
}
