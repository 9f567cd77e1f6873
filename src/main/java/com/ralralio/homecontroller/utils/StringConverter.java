/*
 * Retrofit response converter that returns the whole response body read into one String; one
 * shared instance serves every call.
 */
package com.ralralio.homecontroller.utils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * name 网络请求返回类型转换
 * 不使用gson请求数据转换的时候使用
 *
 */
public class StringConverter implements Converter<ResponseBody, String> {

    public static final StringConverter INSTANCE=new StringConverter();


    @Override
    public String convert(ResponseBody body) throws IOException {
        return body.string();
    }
}
