/*
 * Base HTTP callback that can be tied to an owner through a weak reference. When built with an
 * owner, results and errors are dropped once that owner has been collected; the no-argument form
 * always delivers. Errors thrown from onSuccess go to onInterceptError, and network errors become
 * NetworkException before the handlers see them.
 */
package com.galvivo.utils;

import com.galvivo.net.OnHttpListener;
import com.galvivo.net.exception.NetworkException;

import java.lang.ref.WeakReference;

public abstract class OnHttpStateListener<T> extends OnHttpListener<T> {
    public final int modeUnbound = 0;
    public final int modeBound = 1;
    private WeakReference<Object> contextRef;
    private int bindMode = modeUnbound;

    public OnHttpStateListener(Object context) {
        super();
        this.contextRef = new WeakReference<Object>(context);
        bindMode = modeBound;
    }

    public OnHttpStateListener() {
        super();
    }

    @Override
    public void onNext(T t) {
        if (bindMode == modeBound && (contextRef == null || contextRef.get() == null)) {
            return;
        }
        try {
            onSuccess(t);
        } catch (Throwable throwable) {
            // The return value is ignored here, so onFailure is never called for a failure inside
            // onSuccess.
            onInterceptError(throwable);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (bindMode == modeBound && (contextRef == null || contextRef.get() == null)) {
            return;
        }
        e.printStackTrace();

        NetworkException exception = NetworkException.parseThrowable(e);
        // A true result means the error was handled, and onFailure is skipped.
        if (!onInterceptError(exception)) {
            onFailure(exception);
        }
    }
}
