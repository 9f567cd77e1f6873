/*
 * Retrofit converter factory that claims response bodies declared as String and hands them to the
 * shared StringConverter.
 */
package com.ralralio.homecontroller.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 此类当读取数据为String类型时 转换生效
 */
public class StringConverterFactory extends Converter.Factory {


    public static final StringConverterFactory INSTANCE=new StringConverterFactory();


    public static StringConverterFactory create(){
        return INSTANCE;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        //获取下一个converter方法需要的参数是接口要返回的实体类型
        if (String.class == type) {
            return StringConverter.INSTANCE;
        }

        // Returning null tells Retrofit that this factory declines the type, so Retrofit moves on
        // to the next registered factory.
        return null;
    }
}
