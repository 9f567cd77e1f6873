package com.ralralio.homecontroller.view.pickerview;

/**
 * A picker entry that carries the text shown for it.
 */
public interface LoopBeanWithString {
    String getShowStr();
}
