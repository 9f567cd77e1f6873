package com.ralralio.homecontroller.view.indicatorseekbar;

/**
 * Where an IndicatorSeekBar is while the user drags it.
 */
public class SeekParams {
    /** The progress rounded to a whole number. */
    public int progress;
    /** The progress with the bar's decimal places. */
    public float progressFloat;

    SeekParams(int progress, float progressFloat) {
        this.progress = progress;
        this.progressFloat = progressFloat;
    }
}
