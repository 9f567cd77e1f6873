package com.ralralio.homecontroller.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import le.g0_2;

import rf.f_2;
import rf.u_2;

/**
 * 此类当读取数据为String类型时 转换生效
 */
public class StringConverterFactory extends f_2.a_2 {


    public static final StringConverterFactory INSTANCE=new StringConverterFactory();


    public static StringConverterFactory create(){
        return INSTANCE;
    }

    @Override
    public f_2<g0_2, ?> responseBodyConverter(Type type, Annotation[] annotations, u_2 retrofit) {
        //获取下一个converter方法需要的参数是接口要返回的实体类型
        if (String.class == type) {
            return StringConverter.INSTANCE;
        }

        return null;
    }
}
