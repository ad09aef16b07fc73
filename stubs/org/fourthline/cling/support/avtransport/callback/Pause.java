/*
 * Stand-in for Cling's org.fourthline.cling.support.avtransport.callback.Pause (not served by a registry): the
 * Pause action (pause playing). The app overrides
 * success(ActionInvocation) and failure(ActionInvocation, UpnpResponse, String).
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
