/*
 * Stand-in for Cling's org.fourthline.cling.android.FixedAndroidLogHandler (not served by a
 * registry): a java.util.logging Handler that writes records to android.util.Log.
 */
package org.fourthline.cling.android;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class FixedAndroidLogHandler extends Handler {

    @Override
    public void publish(LogRecord record) {
        if (record == null || !isLoggable(record)) {
            return;
        }
        String tag = record.getLoggerName() == null ? "cling" : record.getLoggerName();
        if (tag.length() > 23) {
            tag = tag.substring(tag.length() - 23);
        }
        int level = record.getLevel().intValue();
        String message = record.getMessage();
        if (level >= Level.SEVERE.intValue()) {
            Log.e(tag, message, record.getThrown());
        } else if (level >= Level.WARNING.intValue()) {
            Log.w(tag, message, record.getThrown());
        } else if (level >= Level.INFO.intValue()) {
            Log.i(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
