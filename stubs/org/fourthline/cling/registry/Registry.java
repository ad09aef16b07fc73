/*
 * Stand-in for Cling's org.fourthline.cling.registry.Registry (not served by a registry): the
 * devices known to one UPnP service, local and remote, and its listeners:
 *   addDevice(LocalDevice) = add a device this app serves; addListener(DefaultRegistryListener).
 * Listeners are told on the registry's own background thread, one call after another.
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Registry {

    private final List<Device> devices = new ArrayList<>();
    private final List<DefaultRegistryListener> listeners = new ArrayList<>();
    private final ExecutorService notifier = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "cling-registry");
        thread.setDaemon(true);
        return thread;
    });

    public synchronized void addDevice(LocalDevice device) {
        if (devices.contains(device)) {
            return;
        }
        devices.add(device);
        for (final DefaultRegistryListener listener : new ArrayList<>(listeners)) {
            notifier.execute(() -> listener.localDeviceAdded(this, device));
        }
    }

    public synchronized void addListener(DefaultRegistryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * A device answered a search: its discovery starts, its descriptors are read (a stand-in device
     * is complete at once) and it is added. A device already known is left as it is.
     */
    public synchronized void addRemoteDevice(RemoteDevice device) {
        if (devices.contains(device)) {
            return;
        }
        devices.add(device);
        for (final DefaultRegistryListener listener : new ArrayList<>(listeners)) {
            notifier.execute(() -> {
                listener.remoteDeviceDiscoveryStarted(this, device);
                listener.remoteDeviceAdded(this, device);
            });
        }
    }

    public synchronized List<Device> getDevices() {
        return new ArrayList<>(devices);
    }

    /**
     * The service stops: every device is removed (listeners told), then the listeners are dropped.
     * The registry can be used again afterwards (a rebound service starts empty).
     */
    public synchronized void shutdown() {
        for (final Device device : devices) {
            for (final DefaultRegistryListener listener : new ArrayList<>(listeners)) {
                notifier.execute(() -> {
                    if (device instanceof RemoteDevice) {
                        listener.remoteDeviceRemoved(this, (RemoteDevice) device);
                    } else if (device instanceof LocalDevice) {
                        listener.localDeviceRemoved(this, (LocalDevice) device);
                    }
                });
            }
        }
        devices.clear();
        listeners.clear();
    }
}
