package com.ralralio.homecontroller.view.charting.data;

import java.util.List;

/**
 * Bars of one series, in one colour or a bottom-to-top gradient, square or round at the top.
 */
public class BarDataSet extends DataSet<BarEntry> {
    private int mHighLightAlpha = 120;
    private boolean mDrawRoundBar;
    private int[] mGradientColors;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public int getHighLightAlpha() {
        return mHighLightAlpha;
    }

    /**
     * Alpha (0-255) of the shade over a selected bar; 0 draws none.
     */
    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }

    public boolean isDrawRoundBar() {
        return mDrawRoundBar;
    }

    public void setDrawRoundBar(boolean round) {
        mDrawRoundBar = round;
    }

    public int[] getGradientColors() {
        return mGradientColors;
    }

    /**
     * Colours from the bottom of each bar to its top, drawn instead of the set colour.
     */
    public void setGradientColors(int[] colors) {
        mGradientColors = colors;
    }

    @Override
    public int getColor() {
        return mGradientColors != null && mGradientColors.length > 0 ? mGradientColors[0] : super.getColor();
    }
}
