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
        // Falls back to r() when d() or its b() is null. A " *" is appended when q() is false.
        String name = getDevice().d() != null && getDevice().d().b() != null
                ? getDevice().d().b()
                : getDevice().r();
        return device.q() ? name : name + " *";
    }
}
