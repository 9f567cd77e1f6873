package com.ralralio.homecontroller.utils;

import cc.e_2;
import cc.i_2;

import za.y_2;

public class RxBus {
    /**
     * One shared bus field, so every subscriber sees events from every poster.
     */
    private final i_2<Object> bus = e_2.F7().D7();

    private RxBus() {
    }

    public static RxBus getInstance() {
        return LazyHolder.instance;
    }

    /**
     * The holder class delays creation until the first getInstance call. Class initialization
     * makes that creation happen only once.
     */
    public static class LazyHolder {
        private static final RxBus instance = new RxBus();

        private LazyHolder() {
        }
    }

    public void post(Object o) {
        bus.onNext(o);
    }

    public <T> y_2<T> toObservable(Class<T> eventType) {
        return bus.D3(eventType);
    }
}
