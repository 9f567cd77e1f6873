/*
 * Bundles the value, unit and description TextViews of one reading so they can be passed and
 * filled together; it only holds the references.
 */
package com.ralralio.homecontroller.index.bean;

import android.widget.TextView;

public class EnvironmentDataViewGroup {
    private TextView valueText;
    private TextView unitText;
    private TextView describeText;

    public EnvironmentDataViewGroup(TextView valueText, TextView unitText, TextView describeText) {
        this.valueText = valueText;
        this.unitText = unitText;
        this.describeText = describeText;
    }

    public TextView getDescribeText() {
        return describeText;
    }

    public TextView getUnitText() {
        return unitText;
    }

    public TextView getValueText() {
        return valueText;
    }
}
