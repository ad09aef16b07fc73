package com.galvivo.download.db;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Passes the first emitted list of download infos to listener, then disposes, so later items are
 * dropped. On error or completion it only disposes and never calls the listener.
 */
class XDownloadService$2 implements Observer {
    XDownloadService.OnLoadListener listener;

    private Disposable disposable;

    public void onNext(Object value) {
        this.deliverResult((List) value);
    }

    public void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    public void deliverResult(List<XDownloadInfo> list) {
        listener.onLoaded(list);
        if (this.disposable != null) {
            this.disposable.dispose();
        }

    }

    public void onError(Throwable e) {
        if (this.disposable != null) {
            this.disposable.dispose();
        }

    }

    public void onComplete() {
        if (this.disposable != null) {
            this.disposable.dispose();
        }

    }
}
