package com.ralralio.homecontroller.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scrolling one-line text of the error banners; it behaves as MarqueeTextView.
 */
public class TextViewMarquee extends MarqueeTextView {

    public TextViewMarquee(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
