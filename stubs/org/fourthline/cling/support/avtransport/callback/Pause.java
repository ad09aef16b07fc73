/*
 * Stand-in for Cling's org.fourthline.cling.support.avtransport.callback.Pause (not served by a registry): the
 * Pause action (pause playing). The app overrides by one-letter names:
 *   a(ActionInvocation) = succeeded; a(ActionInvocation, UpnpResponse, String) = failed.
 */
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class Pause extends ActionCallback {

    public Pause(Service service) {
        super(new ActionInvocation(service, "Pause"));
    }
}
