package com.ralralio.homecontroller.view;

import com.ralralio.homecontroller.interfaces.TextWatcherWrapper;

/**
 * A TextWatcher whose callbacks other than afterTextChanged do nothing: the screens' name for
 * TextWatcherWrapper.
 */
public interface MyTextWatcher extends TextWatcherWrapper {
}
