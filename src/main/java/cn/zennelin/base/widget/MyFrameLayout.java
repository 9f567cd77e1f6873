/*
 * Intercepts every touch event so its children never receive touches.
 */
package cn.zennelin.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

// 防手势穿透
public class MyFrameLayout extends FrameLayout {

    public MyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every gesture to this layout's own onTouchEvent instead of its
        // children.
        return true;
    }
}
