/*
 * A wheel item that adds two fixed codes to ExtendString's display text. Its intValue is always 0
 * because it uses the one-argument super constructor.
 */
package com.ralralio.homecontroller.view.wheelviewbean;

public class WeatherString extends ExtendString {
    private String itemXlinkCode;
    private String weatherCode;

    public WeatherString(String str, String weatherCode, String itemXlinkCode) {
        super(str);
        this.weatherCode = weatherCode;
        this.itemXlinkCode = itemXlinkCode;
    }

    public String getItemXlinkCode() {
        return itemXlinkCode;
    }

    public String getWeatherCode() {
        return weatherCode;
    }
}
