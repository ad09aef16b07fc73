package com.galvivo.cast;

import org.fourthline.cling.model.meta.Device;

/**
 * Equality and hash follow the wrapped device, so device must be non-null before either is used.
 */
public class DeviceDisplay {

    Device device;

    public Device getDevice() {
        return device;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceDisplay that = (DeviceDisplay) o;
        return device.equals(that.device);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }

    @Override
    public String toString() {
        // Falls back to getDisplayString() when getDetails() or its friendly name is null. A " *" is appended when isFullyHydrated() is false.
        String name = getDevice().getDetails() != null && getDevice().getDetails().getFriendlyName() != null
                ? getDevice().getDetails().getFriendlyName()
                : getDevice().getDisplayString();
        return device.isFullyHydrated() ? name : name + " *";
    }
}
