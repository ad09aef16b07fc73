/*
 * Stand-in for Cling's org.fourthline.cling.controlpoint.ActionCallback (not served by a registry):
 * an action to send through the control point, and its answer. The app overrides:
 *   success(ActionInvocation) = the action succeeded (does nothing here, subclasses call super);
 *   failure(ActionInvocation, UpnpResponse, String) = the action failed, with the default message.
 */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;

public abstract class ActionCallback implements Runnable {

    protected final ActionInvocation invocation;

    protected ActionCallback(ActionInvocation invocation) {
        this.invocation = invocation;
    }

    public void success(ActionInvocation invocation) {
    }

    public abstract void failure(ActionInvocation invocation, UpnpResponse response, String defaultMsg);

    /**
     * Sends the action to the service's device and reports the answer on the calling thread.
     */
    @Override
    public void run() {
        Device device = invocation.getService() == null ? null : invocation.getService().getDevice();
        if (device == null) {
            invocation.setFailure(714, "No such resource: the service has no device");
        } else {
            device.invoke(invocation);
        }
        if (invocation.isFailed()) {
            failure(invocation, new UpnpResponse(500, "Internal Server Error"),
                    "Error: " + invocation.getFailureDescription() + " (" + invocation.getFailureCode() + ")");
        } else {
            success(invocation);
        }
    }
}
