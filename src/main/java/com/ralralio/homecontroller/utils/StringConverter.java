package com.ralralio.homecontroller.utils;

import java.io.IOException;

import le.g0_2;

import rf.f_2;

/**
 * name 网络请求返回类型转换
 * 不使用gson请求数据转换的时候使用
 *
 */
public class StringConverter implements f_2<g0_2, String> {

    public static final StringConverter INSTANCE=new StringConverter();


    @Override
    public String convert(g0_2 body) throws IOException {
        // The body text is returned unchanged.
        String s = body.S();


        return s;
    }
}
