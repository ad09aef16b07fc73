/*
 * Stand-in for Cling's org.fourthline.cling.support.avtransport.callback.Seek (not served by a registry): the
 * Seek action (go to a position; with REL_TIME the target is "H:MM:SS"). The app overrides
 * success(ActionInvocation) and failure(ActionInvocation, UpnpResponse, String).
 */
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.SeekMode;

public abstract class Seek extends ActionCallback {

    public Seek(Service service, SeekMode mode, String target) {
        super(new ActionInvocation(service, "Seek", mode, target));
    }
}
