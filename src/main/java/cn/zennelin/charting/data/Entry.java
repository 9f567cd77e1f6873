package cn.zennelin.charting.data;

/**
 * One value of this package's data sets.
 */
public class Entry extends com.ralralio.homecontroller.view.charting.data.Entry {

    public Entry(float x, float y, Object data) {
        super(x, y, data);
    }
}
