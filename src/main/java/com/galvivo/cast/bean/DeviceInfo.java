package com.galvivo.cast.bean;

import org.fourthline.cling.model.meta.Device;

/**
 * A known UPnP device and the name it is shown by.
 */
public class DeviceInfo {

    private String name;
    private Device device;

    public void setName(String name) {
        this.name = name;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
