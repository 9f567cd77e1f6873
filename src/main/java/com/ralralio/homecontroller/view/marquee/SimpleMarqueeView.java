/*
 * Moves a factory's views into this flipper. Each view slides up in over 500 ms, and views change
 * every 3000 ms once flipping runs. `setMarqueeFactory` stops flipping, so `startFlipping` must be
 * called after it.
 */
package com.ralralio.homecontroller.view.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Shows a MarqueeFactory's views one at a time; once flipping starts, the next one slides up
 * every three seconds.
 */
public class SimpleMarqueeView extends ViewFlipper {

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        // The incoming view starts one own height below and slides into place, while the outgoing
        // view slides up by its height.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setMarqueeFactory(MarqueeFactory<? extends View, ?> factory) {
        // Flipping stops while the children are replaced and does not restart by itself.
        stopFlipping();
        removeAllViews();
        for (View view : factory.getMarqueeViews()) {
            // A view can have only one parent, so views reused from an earlier marquee are
            // detached before `addView`, which would otherwise throw.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
