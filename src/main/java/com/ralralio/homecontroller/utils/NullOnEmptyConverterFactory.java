/*
 * Retrofit converter factory that handles only String response types, returning the raw body text.
 * For any other type it returns null, which makes Retrofit fall through to the next registered
 * factory.
 */
package com.ralralio.homecontroller.utils;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class NullOnEmptyConverterFactory extends Converter.Factory {

    @Nullable
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)){
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody responseBody) throws IOException {
                    // string() reads the whole body into memory as text.
                    return responseBody == null ? null : responseBody.string();
                }
            };
        }
        return null;
    }
}
