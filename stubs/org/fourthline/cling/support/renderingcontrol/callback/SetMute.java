/*
 * Stand-in for Cling's org.fourthline.cling.support.renderingcontrol.callback.SetMute (not served by a registry): the
 * SetMute action (mute or unmute). The app overrides
 * success(ActionInvocation) and failure(ActionInvocation, UpnpResponse, String).
 */
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class SetMute extends ActionCallback {

    public SetMute(Service service, boolean mute) {
        super(new ActionInvocation(service, "SetMute", mute));
    }
}
