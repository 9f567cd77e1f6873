/*
 * Sends a POST through one shared Retrofit service and turns the reply into Callback calls. A
 * Builder collects a path and parameters; execute posts them on the io scheduler and delivers on
 * the Android main thread, with the Builder itself as observer. A successful reply is unwrapped
 * from its status, msg and data fields; failures reach onError with the HTTP code, -1 for
 * transport errors or -2 when the reply cannot be read. A Builder holds one callback, so each
 * Builder should be executed once.
 */
package com.ralralio.homecontroller.api;

import okhttp3.logging.HttpLoggingInterceptor;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.ralralio.homecontroller.api.callback.Callback;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observer;

public class Request {
   // Holder idiom: the shared Request is created on first use.
   public static class SingleHolder {
        /**
         * Built on the first execute, not by newBuilder, since only execute reads
         * SingleHolder.instance.
         */
        private static final Request instance = new Request();

        private SingleHolder() {}
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private final LinkGoCloudService service;

    private Request() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .build();

        // Paths given to post are resolved against SNAPSHOT_HOST, which is why setPath strips a
        // leading slash.
        service = new Retrofit.Builder()
                .baseUrl(com.ralralio.homecontroller.Configs.SNAPSHOT_HOST)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .build().create(LinkGoCloudService.class);


    }

    public static class Builder implements Observer<Response<JsonObject>> {

        private String path;
        private final Map<String, Object> params = new HashMap<>();
        private Callback callback;

        public Builder setPath(String path) {
            // A leading slash would make Retrofit resolve from the host root and drop any path of
            // the base URL; "/zwave/snapshot/proxy.do" becomes "zwave/snapshot/proxy.do".
            this.path = path.startsWith("/")?path.substring(1):path;
            return this;
        }

        public Builder addParam(String name, Object value) {
            // Adding the same name again replaces the earlier value.
            this.params.put(name, value);
            return this;
        }

        public void execute(@NonNull Callback callback) {
            // Stored before subscribing because onSubscribe fires inside subscribe and already
            // calls it.
            this.callback = callback;
            SingleHolder.instance.service.post(path, params)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this)
            ;
        }

        private Builder() {}

        @Override
        public void onSubscribe(@NonNull Disposable d) {
            callback.onSubscribe(d);
        }

        @Override
        public void onNext(@NonNull Response<JsonObject> response) {
            try {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        JsonObject body = response.body();
                        // A body without status or msg throws here and reaches the catch as -2; a
                        // missing data field becomes an empty string, otherwise data is passed on
                        // as JSON text.
                        int status = body.get("status").getAsInt();
                        String msg = body.get("msg").getAsString();
                        String data = body.get("data")!=null?body.get("data").toString():"";
                        callback.onResponse(status, msg, data);
                    } else {
                        callback.onError(response.code(), new Exception("response's body is null"));
                    }
                } else {
                    callback.onError(response.code(), new Exception(response.message()));
                }
            } catch (Exception e) {
                // Also catches anything thrown by callback.onResponse, so a parse or onSuccess
                // failure is reported through the same callback's onError with -2.
                callback.onError(-2, e);
            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
            // Failures from Retrofit itself arrive here; HTTP error statuses come through onNext
            // instead.
            callback.onError(-1, e);
        }

        @Override
        public void onComplete() {

        }
    }
}
