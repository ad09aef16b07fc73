/*
 * Stand-in for Cling's org.fourthline.cling.model.ModelUtil (not served by a registry).
 *   toTimeString(long seconds) = the time as UPnP text "H:MM:SS", e.g. 3725 gives "1:02:05".
 */
package org.fourthline.cling.model;

public class ModelUtil {

    public static String toTimeString(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(java.util.Locale.ROOT, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
