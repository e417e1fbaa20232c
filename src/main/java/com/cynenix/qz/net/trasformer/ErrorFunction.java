/*
 * Turns any Throwable into an Observable that only signals an error, with the throwable wrapped in
 * an ApiException, for use as an RxJava error function.
 */
package com.cynenix.qz.net.trasformer;

import com.cynenix.qz.net.ApiException;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ErrorFunction<T> implements Function<Throwable,Observable<T>> {


    @Override
    public Observable<T> apply(Throwable throwable) throws Exception {
        ApiException apiException = new ApiException(throwable);
        return Observable.error(apiException);
    }
}
