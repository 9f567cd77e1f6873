package com.ralralio.homecontroller.view.charting.formatter;

/**
 * Turns an entry's value into the text drawn at its point.
 */
public interface IValueFormatter {

    String getFormattedValue(float value);
}
