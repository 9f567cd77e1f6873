package com.ralralio.homecontroller.api;

import bf.a_2;

import c.m0_2;

import com.google.gson.JsonObject;
import com.ralralio.homecontroller.api.callback.Callback;

import eb.c_2;

import java.util.HashMap;
import java.util.Map;

import le.b0_2;

import rf.t_2;
import rf.u_2;

import sf.h_2;

import za.e0_2;

public class Request {
   // Holder idiom: the shared Request is created on first use.
   public static class SingleHolder {
        private static final Request instance = new Request();

        private SingleHolder() {}
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private final LinkGoCloudService service;

    private Request() {
        a_2 interceptor = new a_2();
        interceptor.g(a_2.a_3.BODY);

        b0_2 okHttpClient = new b0_2.a_2()
            .c(interceptor)
            .f();

        // The base URL ends in "/", so paths passed to post must not start with one.
        service = new u_2.b_2()
                .c("https://api.example/")
                .j(okHttpClient)
                .a(h_2.d())
                .b(tf.a_2.a())
            .f().g(LinkGoCloudService.class);


    }

    public static class Builder implements e0_2<t_2<JsonObject>> {

        private String path;
        /**
         * The HashMap keeps only the last value for a repeated name and does not keep insertion
         * order.
         */
        private final Map<String, Object> params = new HashMap<>();
        private Callback callback;

        public Builder setPath(String path) {
            // The leading slash is dropped to keep the path relative, e.g.
            // "/zwave/snapshot/proxy.do" becomes "zwave/snapshot/proxy.do". A null path throws
            // here.
            this.path = path.startsWith("/")?path.substring(1):path;
            return this;
        }

        public Builder addParam(String name, Object value) {
            this.params.put(name, value);
            return this;
        }

        /**
         * The Builder is itself the subscriber, so each Builder should execute once. The callback
         * is stored before posting because onSubscribe uses it immediately.
         */
        public void execute(@m0_2 Callback callback) {
            this.callback = callback;
            SingleHolder.instance.service.post(path, params)
                    .i5(bc.a_2.c())
                    .A3(cb.a_2.b())
                    .a(this)
            ;
        }

        private Builder() {}

        @Override
        public void onSubscribe(@m0_2 c_2 d) {
            callback.onSubscribe(d);
        }

        @Override
        public void onNext(@m0_2 t_2<JsonObject> response) {
            try {
                if (response.g()) {
                    if (response.a() != null) {
                        JsonObject body = response.a();
                        int status = body.get("status").getAsInt();
                        String msg = body.get("msg").getAsString();
                        // A missing data key becomes the empty string. Otherwise the element's
                        // JSON text is passed on, not a parsed value.
                        String data = body.get("data")!=null?body.get("data").toString():"";
                        callback.onResponse(status, msg, data);
                    } else {
                        callback.onError(response.b(), new Exception("response's body is null"));
                    }
                } else {
                    callback.onError(response.b(), new Exception(response.h()));
                }
            } catch (Exception e) {
                // A missing "status" or "msg" key lands here as -2. So does any exception thrown
                // inside callback.onResponse.
                callback.onError(-2, e);
            }
        }

        @Override
        public void onError(@m0_2 Throwable e) {
            callback.onError(-1, e);
        }

        @Override
        public void onComplete() {

        }
    }
}
