/*
 * Adapts a Retrofit Call to the SDK's HttpRunnable interface, turning Retrofit responses and
 * failures into HttpResponse objects. enqueue stores the callback and runs the call
 * asynchronously, while execute runs it on the calling thread; both fill the result through
 * handleResponse. cancel cancels the underlying call and reports onCancel itself, which is why the
 * asynchronous failure path ignores canceled calls.
 */
package cn.aldevia.sdk.v5.base;

import cn.aldevia.sdk.common.http.HttpCallback;
import cn.aldevia.sdk.common.http.HttpConvertable;
import cn.aldevia.sdk.common.http.HttpException;
import cn.aldevia.sdk.common.http.HttpRequest;
import cn.aldevia.sdk.common.http.HttpResponse;
import cn.aldevia.sdk.common.http.HttpRunnable;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class RestHttpRunnable<T> implements HttpRunnable<T> {
    public Call<T> mCall;
    /**
     * Private and never assigned in this class, so every HttpResponse built here is given null as
     * its request.
     */
    private HttpRequest mRequest = null;
    private HttpCallback<T> mCallback;

    public RestHttpRunnable(@NotNull Call<T> mCall) {
        this.mCall = mCall;
    }

    /**
     * Copies the status code, then the body on a 2xx status or the error body text otherwise. When
     * a failed response has no error body, no error is set, so onError can receive null. Reading
     * the error body can throw IOException, which the callers turn into the response's error.
     */
    private void handleResponse(@NotNull HttpResponse<T> xLinkResponse, @NotNull Response<T> response) throws IOException {
        xLinkResponse.setCode(response.code());
        if (response.isSuccessful()) {
            xLinkResponse.setBody(response.body());
        } else {
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                xLinkResponse.setError(new HttpException(errorBody.string()));
            }
        }
    }

    @Override
    public void cancel() {
        // Returning early on an already canceled call keeps onCancel from being reported twice.
        if (mCall == null || mCall.isCanceled()) {
            return;
        }
        mCall.cancel();
        if (mCallback != null) {
            mCallback.onCancel(this, mRequest);
        }
    }

    /**
     * 设置请求结果回调;
     *
     * @param callback 请求成功（请求成功后查看 Http 状态码，是否是 [200,300)）或者失败的回调
     */
    @Override
    public void enqueue(HttpCallback<T> callback) {
        // Stored before enqueuing so the Retrofit callbacks and a later cancel() can see it.
        mCallback = callback;
        mCall.enqueue(new retrofit2.Callback<T>() {
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // With no callback, or once canceled (onCancel already delivered), the failure is dropped.
                if (mCallback == null || call.isCanceled()) {
                    return;
                }
                HttpResponse xLinkResponse = new HttpResponse(mRequest);
                xLinkResponse.setError(new HttpException(t));
                mCallback.onError(RestHttpRunnable.this, xLinkResponse, xLinkResponse.getError());
            }

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (mCallback == null) {
                    return;
                }
                HttpResponse xLinkResponse = new HttpResponse(mRequest);

                // An exception while reading is recorded as the error, but dispatch below still
                // follows response.isSuccessful(). A successful status can therefore reach onSuccess with an
                // error set.
                try {
                    handleResponse(xLinkResponse, response);
                } catch (Exception e) {
                    xLinkResponse.setError(new HttpException(e));
                }

                if (response.isSuccessful()) {
                    mCallback.onSuccess(RestHttpRunnable.this, xLinkResponse);
                } else {
                    mCallback.onError(RestHttpRunnable.this, xLinkResponse, xLinkResponse.getError());
                }
            }
        });
    }

    /**
     * 同步执行该请求并返回请求结果;
     *
     * 注意：该方法会阻塞当前线程并执行请求操作，不能在UI 线程调用该方法，否则会ANR
     */
    @NotNull
    @Override
    public HttpResponse<T> execute() {
        // If mCall.execute() throws, the exception becomes the error and the code is left unset;
        // the method returns a response rather than throwing.
        HttpResponse xLinkResponse = new HttpResponse(mRequest);
        try {
            Response<T> response = mCall.execute();
            handleResponse(xLinkResponse, response);
        } catch (Exception e) {
            xLinkResponse.setError(new HttpException(e));
        }
        return xLinkResponse;
    }

    @Nullable
    @Override
    public HttpCallback<T> getCallback() {
        return mCallback;
    }

    @Deprecated
    @NotNull
    @Override
    public HttpRequest getRequest() {
        return mRequest;
    }

    @Override
    public boolean isCanceled() {
        // mCall is public and can be set to null from outside, so both status checks treat a null
        // call as neither canceled nor executed.
        return mCall != null && mCall.isCanceled();
    }

    @Override
    public boolean isExecuted() {
        return mCall != null && mCall.isExecuted();
    }

    @Deprecated
    @Override
    public HttpRunnable<T> setResponseConverter(HttpConvertable<T> convertable) {
        // The converter is ignored and null is returned.
        return null;
    }

}
