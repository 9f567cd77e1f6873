/*
 * A serializable description of one trigger setting. It holds a data type, two display names, a
 * unit and the items shown in a wheel picker.
 */
package com.ralralio.homecontroller.situations.bean;

import com.ralralio.homecontroller.view.WheelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TriggerDeviceBean implements Serializable {

    private int dataType;

    private String showName1;

    private String showName2;

    private String unit;

    /**
     * Serialized along with the bean, so WheelView.ItemData must also be serializable.
     */
    private ArrayList<WheelView.ItemData> valueData;

    public TriggerDeviceBean(int dataType, String showName1, String showName2,
                             ArrayList<WheelView.ItemData> valueData, String unit) {
        this.dataType = dataType;
        this.showName1 = showName1;
        this.showName2 = showName2;
        this.unit = unit;
        this.valueData = valueData;
    }

    public int getDataType() {
        return dataType;
    }

    public String getShowName1() {
        return showName1;
    }

    public String getShowName2() {
        return showName2;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Returns the stored list itself, so changes made by callers alter this bean.
     */
    public List<WheelView.ItemData> getValueData() {
        return valueData;
    }
}
