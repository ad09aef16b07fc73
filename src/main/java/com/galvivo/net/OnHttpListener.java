package com.galvivo.net;

import com.galvivo.net.exception.NetworkException;
import com.galvivo.utils.debug.DLog;
import com.galvivo.views.widgets.CommonToast;

import org.reactivestreams.Subscription;

import io.reactivex.FlowableSubscriber;

/**
 * Subscriber of an API call: onSuccess with the value; an error (or a throw from onSuccess) goes
 * to onInterceptError and, unless intercepted, to onFailure, which shows the message.
 */
public abstract class OnHttpListener<T> implements FlowableSubscriber<T> {

    public OnHttpListener() {
    }

    public abstract void onSuccess(T t) throws Throwable;

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
        try {
            onSuccess(t);
        } catch (Throwable throwable) {
            if (!onInterceptError(throwable)) {
                onFailure(throwable);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        NetworkException exception = NetworkException.parseThrowable(e);
        if (!onInterceptError(exception)) {
            onFailure(exception);
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * @return true when the error is handled here and onFailure must not run
     */
    public boolean onInterceptError(Throwable t) {
        return false;
    }

    public boolean onFailure(Throwable t) {
        DLog.d("OnHttpListener", "request failed: " + t);
        if (t != null && t.getMessage() != null) {
            CommonToast.showToast(t.getMessage());
        }
        return true;
    }
}
