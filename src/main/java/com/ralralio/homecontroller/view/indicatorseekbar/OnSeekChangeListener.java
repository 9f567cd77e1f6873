package com.ralralio.homecontroller.view.indicatorseekbar;

/**
 * Told of a drag on an IndicatorSeekBar: its start, each move and its end.
 */
public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
