/*
 * Lets callers implement TextWatcher by overriding only afterTextChanged, since the other two
 * callbacks default to doing nothing.
 */
package com.ralralio.homecontroller.interfaces;

import android.text.TextWatcher;

/**
 * 为了实现按需重写成员方法而不用全部重写的包装类
 */
public interface TextWatcherWrapper extends TextWatcher {
    
    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    
    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
}
