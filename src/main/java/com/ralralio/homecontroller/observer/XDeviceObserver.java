/*
 * Base device-stream observer that ignores errors and completion, so subclasses implement only
 * onSubscribe and onNext.
 */
package com.ralralio.homecontroller.observer;

import cn.aldevia.sdk.v5.model.XDevice;

import io.reactivex.Observer;

public abstract class XDeviceObserver implements Observer<XDevice> {

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
