/*
 * Keeps a list of the devices seen by the Cling registry and reports every change to one optional
 * listener. Discovery start and remote or local additions all go through onDeviceAdded; failed
 * discovery and removals go through onDeviceRemoved. The listener receives the handler's own list,
 * not a copy, so it has to copy the list before keeping it, as CastActivity does.
 */
package com.galvivo.cast;

import com.galvivo.utils.debug.DLog;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

public class DevicesRegistryHandler extends DefaultRegistryListener {

    /**
     * Public and live: DlnaManager passes it straight to each new listener.
     */
    public List<Device> devices = new ArrayList<>();

    public void setListener(OnDevicesChangeListener listener) {
        this.listener = listener;
    }

    private OnDevicesChangeListener listener;

    @Override
    public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
        // Devices are listed as soon as discovery starts, before their descriptors are loaded; a
        // failed discovery removes them again.
        onDeviceAdded(device);
    }

    @Override
    public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice remoteDevice, Exception exception) {
        DLog.log("Discovery failed of '" + remoteDevice.getDisplayString() + "': "
                + (exception != null
                ? exception.toString()
                : "Couldn't retrieve device/service descriptors"));
        onDeviceRemoved(remoteDevice);
    }

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
        onDeviceAdded(device);
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
        onDeviceRemoved(device);
    }

    @Override
    public void localDeviceAdded(Registry registry, LocalDevice device) {
        onDeviceAdded(device);
    }

    @Override
    public void localDeviceRemoved(Registry registry, LocalDevice device) {
        onDeviceRemoved(device);
    }

    public void onDeviceAdded(Device device) {
        DLog.log("find device =" + device.getDetails().getFriendlyName());
        // Removing and then adding keeps one entry per equal device and moves a re-announced
        // device to the end of the list.
        if (devices.contains(device)) {
            devices.remove(device);
        }
        devices.add(device);
        if (listener != null) {
            listener.onDevicesChanged(devices);
        }
    }

    public void onDeviceRemoved(Device device) {
        // Removing a device that is not in the list leaves it unchanged but still notifies the
        // listener.
        devices.remove(device);
        if (listener != null) {
            listener.onDevicesChanged(devices);
        }
    }

    public interface OnDevicesChangeListener {
        void onDevicesChanged(List<Device> devices);
    }

}
