/*
 * Holds one picker option: an int position, a value of any type, and the text the picker shows
 * through LoopBeanWithString's getShowStr.
 */
package com.ralralio.homecontroller.situations.aboutdevice;

import com.ralralio.homecontroller.view.pickerview.LoopBeanWithString;

public class ModeDataBean<T> implements LoopBeanWithString {
    private int index;
    private T value;
    private String showStr;

    private ModeDataBean() {
    }

    public ModeDataBean(int index, T value, String showStr) {
        this.index = index;
        this.value = value;
        this.showStr = showStr;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String getShowStr() {
        return showStr;
    }

    public T getValue() {
        return value;
    }
}
