/*
 * Stand-in for Cling's org.fourthline.cling.support.renderingcontrol.callback.SetVolume (not served by a registry): the
 * SetVolume action (set the volume, 0 to 100). The app overrides
 * success(ActionInvocation) and failure(ActionInvocation, UpnpResponse, String).
 */
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class SetVolume extends ActionCallback {

    public SetVolume(Service service, long volume) {
        super(new ActionInvocation(service, "SetVolume", volume));
    }
}
