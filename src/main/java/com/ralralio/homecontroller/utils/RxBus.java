/*
 * Process-wide event bus. post pushes any object into one serialized PublishSubject, and
 * toObservable filters that stream by class, so a subscriber only gets matching events posted
 * after it subscribes.
 */
package com.ralralio.homecontroller.utils;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import io.reactivex.Observable;

public class RxBus {
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static RxBus getInstance() {
        return LazyHolder.instance;
    }

    public static class LazyHolder {
        private static final RxBus instance = new RxBus();

        private LazyHolder() {
        }
    }

    public void post(Object o) {
        bus.onNext(o);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
