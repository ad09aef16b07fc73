/*
 * Stand-in for seamless' org.seamless.util.logging.LoggingUtil (not served by a registry).
 *   resetRootHandler(Handler) = reset the root logger's handlers to this one handler.
 */
package org.seamless.util.logging;

import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LoggingUtil {

    public static void resetRootHandler(Handler handler) {
        Logger root = LogManager.getLogManager().getLogger("");
        for (Handler old : root.getHandlers()) {
            root.removeHandler(old);
        }
        root.addHandler(handler);
    }
}
