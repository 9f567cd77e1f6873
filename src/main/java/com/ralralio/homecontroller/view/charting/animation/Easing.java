/*
 * Time curves for chart animations: Linear keeps time as it is, and EaseOutSine follows a quarter
 * sine that starts fast and slows toward the end.
 */
package com.ralralio.homecontroller.view.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Easing curves for the chart animations.
 */
public class Easing {

    public enum EasingOption implements TimeInterpolator {
        Linear {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        },
        EaseOutSine {
            @Override
            public float getInterpolation(float input) {
                // Example: input 0.5 gives sin(π/4) ≈ 0.71.
                return (float) Math.sin(input * Math.PI / 2);
            }
        }
    }
}
