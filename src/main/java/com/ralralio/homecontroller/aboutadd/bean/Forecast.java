package com.ralralio.homecontroller.aboutadd.bean;

/**
 * One day of the weather forecast as MainActivity parses it: the date, the high and low
 * temperature texts and the weather type.
 */
public class Forecast {
    private String date;
    private String high;
    private String low;
    private String type;

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }

    public String getType() {
        return type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Forecast{date='" + date + "', high='" + high + "', low='" + low + "', type='" + type + "'}";
    }
}
