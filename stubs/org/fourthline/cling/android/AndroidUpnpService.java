/*
 * Stand-in for Cling's org.fourthline.cling.android.AndroidUpnpService (not served by a registry).
 * getRegistry() = the registry of known devices; getControlPoint() = the control point that
 * searches and sends actions.
 */
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
