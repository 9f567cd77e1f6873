package com.ralralio.homecontroller.view.charting.formatter;

import com.ralralio.homecontroller.view.charting.components.AxisBase;

/**
 * Turns an axis value into its label.
 */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
