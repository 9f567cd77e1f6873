/*
 * Holds one sensor reading for display, with up to two values, their units and a description.
 */
package com.ralralio.homecontroller.index.bean;

import android.text.TextUtils;

/**
 * 传感器数据显示类
 * 内部(1)且index为1时，可组合显示两个数值，其余只显示一个数值
 */
public class EnvironDataBean{
    public static final int TYPE_OUTDOOR=0;
    public static final int TYPE_INDOOR=1;

    private int type;//类型 0表示外部环境 1表示内部环境数据
    private int index;//数据顺序位置
    private String dataVlue1;
    private String dataVlue2;
    private String unit;
    private String unit2;
    private String describe;

    public EnvironDataBean(int type, int index, String describe) {
        this.type = type;
        this.index = index;
        this.describe = describe;
    }

    /**
     * Leaves unit2 null, so an indoor index-1 bean built here shows only dataVlue1 and its unit
     * unless setters add a second value.
     */
    public EnvironDataBean(int type, int index, String dataVlue1, String unit, String describe) {
        this.type = type;
        this.index = index;
        this.dataVlue1 = dataVlue1;
        this.dataVlue2 = null;
        this.unit = unit;
        this.describe = describe;
    }

    public EnvironDataBean(int type, int index, String dataVlue1, String dataVlue2, String unit, String unit2, String describe) {
        this.type = type;
        this.index = index;
        this.dataVlue1 = dataVlue1;
        this.dataVlue2 = dataVlue2;
        this.unit = unit;
        this.unit2 = unit2;
        this.describe = describe;
    }

    public String getDataVlue1() {
        // Only indoor data at index 1 joins values with their units. Example: "40" with "%" and
        // "60" with "%" gives "40%/60%". Only the first value gives "40%", only the second gives
        // "60%".
        if(type==TYPE_INDOOR&&index==1){
            if(!TextUtils.isEmpty(dataVlue1)&&!TextUtils.isEmpty(dataVlue2)){
                return dataVlue1+unit+"/"+dataVlue2+unit2;
            }else if(!TextUtils.isEmpty(dataVlue1)){
                return dataVlue1+unit;
            }else if(!TextUtils.isEmpty(dataVlue2)){
                return dataVlue2+unit2;
            }else {
                // With both values empty, the raw dataVlue1 is returned, null or empty, with no
                // unit appended.
                return dataVlue1;
            }
        }else {
            // For every other bean the value comes back without its unit; getUnit supplies that
            // separately.
            return dataVlue1;
        }
    }

    public String getDescribe() {
        return describe;
    }

    public int getIndex() {
        return index;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnit2() {
        return unit2;
    }

    public void setDataVlue1(String dataVlue1) {
        this.dataVlue1 = dataVlue1;
    }

    public void setDataVlue2(String dataVlue2) {
        this.dataVlue2 = dataVlue2;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnit2(String unit2) {
        this.unit2 = unit2;
    }

    @Override
    public String toString() {
        return "EnvironDataBean{" +
                "type=" + type +
                ", index=" + index +
                ", dataVlue1='" + dataVlue1 + '\'' +
                ", dataVlue2='" + dataVlue2 + '\'' +
                ", unit='" + unit + '\'' +
                ", unit2='" + unit2 + '\'' +
                ", describe='" + describe + '\'' +
                '}';
    }
}
