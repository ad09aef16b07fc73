/*
 * Defines a one-method callback that carries an integer event type and an untyped value.
 */
package com.galvivo.utils;

public interface CommomListener {
    public interface Callback {
        public void onEvent(int eventType, Object eventValue);
    }
}
