/*
 * Turns the data JSON into a list of clz through JTools and wraps it with status and msg in a
 * BaseResult for onSuccess; subclasses still supply onSuccess and onError.
 */
package com.ralralio.homecontroller.api.callback;

import android.text.TextUtils;

import com.ralralio.homecontroller.api.BaseResult;
import com.ralralio.homecontroller.utils.JTools;

import io.reactivex.disposables.Disposable;

import java.util.List;

public abstract class LGArrayCallback<T> implements Callback {
    private final Class<T> clz;
    public LGArrayCallback(Class<T> clz) {
        this.clz = clz;
    }


    @Override
    public void onResponse(int status, String msg, String dataJson) {
        BaseResult<List<T>> result = new BaseResult<>();
        result.setStatus(status);
        result.setMsg(msg);
        // An empty or null data string, which Request sends when the reply has no data field,
        // becomes "[]" so the result holds an empty list.
        result.setData(JTools.toList(TextUtils.isEmpty(dataJson)?"[]":dataJson, clz));
        onSuccess(result);
    }

    public abstract void onSuccess(BaseResult<List<T>> result);

    @Override
    public void onSubscribe(Disposable d) {

    }
}
