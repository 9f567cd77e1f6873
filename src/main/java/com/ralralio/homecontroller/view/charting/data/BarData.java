package com.ralralio.homecontroller.view.charting.data;

/**
 * The bar series of a BarChart and the width of a bar in x units.
 */
public class BarData extends ChartData<BarDataSet> {
    private float mBarWidth = 0.85f;

    public BarData() {
        super();
    }

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    /**
     * Puts the i-th bars of all sets side by side in group i. Group i starts at fromX + i * (group
     * width), where the group width is sets * (bar width + barSpace) + groupSpace. Each bar gets
     * barSpace / 2 on either side and the group groupSpace / 2 on either side, and each entry's x
     * becomes the centre of its bar.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int sets = mDataSets.size();
        if (sets <= 1) {
            return;
        }
        int maxCount = 0;
        for (BarDataSet set : mDataSets) {
            maxCount = Math.max(maxCount, set.getEntryCount());
        }
        float groupWidth = sets * (mBarWidth + barSpace) + groupSpace;
        for (int i = 0; i < maxCount; i++) {
            float x = fromX + i * groupWidth + groupSpace / 2f;
            for (BarDataSet set : mDataSets) {
                x += barSpace / 2f + mBarWidth / 2f;
                if (i < set.getEntryCount()) {
                    set.getEntryForIndex(i).setX(x);
                }
                x += mBarWidth / 2f + barSpace / 2f;
            }
        }
        calcMinMax();
    }
}
