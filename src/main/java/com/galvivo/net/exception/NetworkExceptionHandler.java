/*
 * RxJava error consumer: accept forwards each Throwable to handleError, whose body here does
 * nothing, so subclasses supply the handling.
 */
package com.galvivo.net.exception;

import io.reactivex.functions.Consumer;

public class NetworkExceptionHandler implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) throws Exception {
        handleError(throwable);
    }

    public void handleError(Throwable throwable)throws Exception {

    }
}
