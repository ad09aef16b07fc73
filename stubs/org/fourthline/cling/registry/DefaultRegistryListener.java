/*
 * Stand-in for Cling's org.fourthline.cling.registry.DefaultRegistryListener (not served by a
 * registry): a listener of the registry whose calls do nothing until overridden. The app overrides
 * them by one-letter names:
 *   a(Registry, RemoteDevice) = discovery of a remote device started;
 *   a(Registry, RemoteDevice, Exception) = discovery of a remote device failed;
 *   b(Registry, RemoteDevice) = remote device added; c(Registry, RemoteDevice) = remote device removed;
 *   a(Registry, LocalDevice) = local device added; b(Registry, LocalDevice) = local device removed.
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;

public class DefaultRegistryListener {

    public void a(Registry registry, RemoteDevice device) {
    }

    public void a(Registry registry, RemoteDevice device, Exception exception) {
    }

    public void b(Registry registry, RemoteDevice device) {
    }

    public void c(Registry registry, RemoteDevice device) {
    }

    public void a(Registry registry, LocalDevice device) {
    }

    public void b(Registry registry, LocalDevice device) {
    }
}
