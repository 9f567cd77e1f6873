/*
 * Sends both the axis call and the entry call to getFormattedValue(float), which subclasses
 * override. By default a value shows as String.valueOf gives it, e.g. 2.0f as "2.0".
 */
package cn.zennelin.charting.formatter;

import com.ralralio.homecontroller.view.charting.components.AxisBase;
import com.ralralio.homecontroller.view.charting.formatter.IAxisValueFormatter;
import com.ralralio.homecontroller.view.charting.formatter.IValueFormatter;

/**
 * Turns axis and entry values into text through one method, getFormattedValue(float).
 */
public abstract class ValueFormatter implements IAxisValueFormatter, IValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    @Override
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
