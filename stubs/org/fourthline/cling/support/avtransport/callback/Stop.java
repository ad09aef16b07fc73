/*
 * Stand-in for Cling's org.fourthline.cling.support.avtransport.callback.Stop (not served by a registry): the
 * Stop action (stop playing, back to the start). The app overrides
 * success(ActionInvocation) and failure(ActionInvocation, UpnpResponse, String).
 */
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class Stop extends ActionCallback {

    public Stop(Service service) {
        super(new ActionInvocation(service, "Stop"));
    }
}
