package com.ralralio.homecontroller.view.charting.animation;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/**
 * Reveals the data over time: phase x is the share of entries drawn from the left, phase y the
 * share of each value's height. Both are 1 when no animation runs.
 */
public class ChartAnimator {
    private final ValueAnimator.AnimatorUpdateListener mListener;
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    /**
     * Animates x and y in the given milliseconds. A duration of 0 shows that axis at once.
     */
    public void animateXY(int durationMillisX, int durationMillisY, TimeInterpolator easingX, TimeInterpolator easingY) {
        mPhaseX = 1f;
        mPhaseY = 1f;
        if (durationMillisX > 0) {
            start(durationMillisX, easingX, true);
        }
        if (durationMillisY > 0) {
            start(durationMillisY, easingY, false);
        }
    }

    private void start(int duration, TimeInterpolator easing, boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(easing);
        animator.addUpdateListener(animation -> {
            float phase = (float) animation.getAnimatedValue();
            if (x) {
                mPhaseX = phase;
            } else {
                mPhaseY = phase;
            }
            mListener.onAnimationUpdate(animation);
        });
        if (x) {
            mPhaseX = 0f;
        } else {
            mPhaseY = 0f;
        }
        animator.start();
    }
}
