/*
 * Stand-in for Cling's org.fourthline.cling.support.avtransport.callback.Play (not served by a registry): the
 * Play action (start or resume playing the media set). The app overrides
 * success(ActionInvocation) and failure(ActionInvocation, UpnpResponse, String).
 */
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class Play extends ActionCallback {

    public Play(Service service) {
        super(new ActionInvocation(service, "Play"));
    }
}
