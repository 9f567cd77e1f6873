/*
 * Adapts RxJava's Observer to a success and failure callback pair: each emitted value goes to
 * onSuccess and an error goes to onFail.
 */
package com.ralralio.homecontroller.retrofitinterface;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

public abstract class NetworkObserver<T> implements Observer<T> {

    public abstract void onSuccess(T t);

    /**
     * Does nothing by default, so subclasses override it only when they handle failures.
     */
    public void onFail(Exception e) {

    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFail((Exception) e);
    }

    @Override
    public void onComplete() {

    }
}
