/*
 * Stand-in for Cling's org.fourthline.cling.android.AndroidUpnpService (not served by a registry).
 * The app calls it by one-letter names:
 *   a() = the registry of known devices, b() = the control point that searches and sends actions.
 */
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {

    Registry a();

    ControlPoint b();
}
