/*
 * Stand-in for Cling's org.fourthline.cling.support.avtransport.callback.SetAVTransportURI (not served by a registry): the
 * SetAVTransportURI action (set the media URL and its DIDL-Lite metadata). The app overrides
 * success(ActionInvocation) and failure(ActionInvocation, UpnpResponse, String).
 */
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class SetAVTransportURI extends ActionCallback {

    public SetAVTransportURI(Service service, String uri, String metadata) {
        super(new ActionInvocation(service, "SetAVTransportURI", uri, metadata));
    }
}
