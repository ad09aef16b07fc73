/*
 * Stand-in for Cling's org.fourthline.cling.model.action.ActionInvocation (not served by a
 * registry): one action sent to a service, with its input values and, once run, its failure (a
 * UPnP error code and text) if it failed.
 */
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

public class ActionInvocation {

    private final Service service;
    private final String actionName;
    private final Object[] input;
    private int failureCode;
    private String failureDescription;

    public ActionInvocation(Service service, String actionName, Object... input) {
        this.service = service;
        this.actionName = actionName;
        this.input = input;
    }

    public Service getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    public Object getInput(int index) {
        return input[index];
    }

    public void setFailure(int code, String description) {
        this.failureCode = code;
        this.failureDescription = description;
    }

    public boolean isFailed() {
        return failureDescription != null;
    }

    public int getFailureCode() {
        return failureCode;
    }

    public String getFailureDescription() {
        return failureDescription;
    }
}
