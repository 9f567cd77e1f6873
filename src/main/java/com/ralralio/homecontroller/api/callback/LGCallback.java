/*
 * Like LGArrayCallback but converts the data JSON to a single clz object through JTools;
 * subclasses supply onSuccess and onError.
 */
package com.ralralio.homecontroller.api.callback;

import com.ralralio.homecontroller.api.BaseResult;
import com.ralralio.homecontroller.utils.JTools;

import io.reactivex.disposables.Disposable;

public abstract class LGCallback<T> implements Callback {
    private final Class<T> clz;
    public LGCallback(Class<T> clz) {
        this.clz = clz;
    }


    @Override
    public void onResponse(int status, String msg, String dataJson) {
        BaseResult<T> result = new BaseResult<>();
        result.setStatus(status);
        result.setMsg(msg);
        // Unlike the list callback, an empty data string is passed to JTools.toObj unchanged.
        result.setData(JTools.toObj(dataJson, clz));
        onSuccess(result);
    }

    public abstract void onSuccess(BaseResult<T> result);

    @Override
    public void onSubscribe(Disposable d) {

    }
}
