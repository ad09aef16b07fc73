/*
 * Stand-in for seamless' org.seamless.util.logging.LoggingUtil (not served by a registry).
 * The app calls it by a one-letter name:
 *   a(Handler) = reset the root logger's handlers to this one handler.
 */
package org.seamless.util.logging;

import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LoggingUtil {

    public static void a(Handler handler) {
        Logger root = LogManager.getLogManager().getLogger("");
        for (Handler old : root.getHandlers()) {
            root.removeHandler(old);
        }
        root.addHandler(handler);
    }
}
