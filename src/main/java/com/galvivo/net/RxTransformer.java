package com.galvivo.net;

import com.galvivo.net.exception.NetworkServerException;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Transformers for the API calls: the type-keeping one (request on io, result on the main thread)
 * under the names the callers use, and the one that unwraps BaseResult into its data.
 */
public class RxTransformer {

    public static final FlowableTransformer DEFAULT = new FlowableTransformer() {
        @Override
        public Publisher apply(Flowable upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };
    public static final FlowableTransformer SCHEDULERS = DEFAULT;
    public static final FlowableTransformer schedulers = DEFAULT;
    public static final FlowableTransformer APPLY_SCHEDULERS = DEFAULT;
    public static final FlowableTransformer defaultTransformer = DEFAULT;
    public static final FlowableTransformer ioToMain = DEFAULT;
    public static final FlowableTransformer execute = DEFAULT;

    /**
     * BaseResult -> its data; a code other than 200 fails with NetworkServerException(msg). A result
     * without data completes without a value.
     */
    public static <T> FlowableTransformer<BaseResult<T>, T> applySchedulers() {
        return new FlowableTransformer<BaseResult<T>, T>() {
            @Override
            public Publisher<T> apply(Flowable<BaseResult<T>> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .flatMap(result -> {
                            if (result.getCode() != 200) {
                                return Flowable.<T>error(new NetworkServerException(result.getCode(), result.getMsg()));
                            }
                            return result.getData() == null ? Flowable.<T>empty() : Flowable.just(result.getData());
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> FlowableTransformer<BaseResult<T>, T> create() {
        return applySchedulers();
    }

    public static <T> FlowableTransformer<BaseResult<T>, T> dataTransformer() {
        return applySchedulers();
    }
}
