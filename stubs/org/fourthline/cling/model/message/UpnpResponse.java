/*
 * Stand-in for Cling's org.fourthline.cling.model.message.UpnpResponse (not served by a registry):
 * the HTTP status of an action's answer.
 */
package org.fourthline.cling.model.message;

public class UpnpResponse {

    private final int statusCode;
    private final String statusMessage;

    public UpnpResponse(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return "(HTTP " + statusCode + ") " + statusMessage;
    }
}
