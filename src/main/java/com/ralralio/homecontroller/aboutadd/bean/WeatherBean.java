/*
 * Holds a city, a date as month and day, air quality text and a list of Forecast entries, with
 * plain accessors and a text summary in toString.
 */
package com.ralralio.homecontroller.aboutadd.bean;

import java.util.ArrayList;

public class WeatherBean {
    private String quality;
    private ArrayList<Forecast> list;
    private int month;
    private int day;
    private String city;

    public String getCity() {
        return city;
    }

    public int getDay() {
        return day;
    }

    public ArrayList<Forecast> getList() {
        return list;
    }

    public int getMonth() {
        return month;
    }

    public String getQuality() {
        return quality;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setList(ArrayList<Forecast> list) {
        this.list = list;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    @Override
    public String toString() {
        // Joins each forecast's own toString with no separator; city, month and day are not part
        // of the output.
        StringBuilder sb=new StringBuilder();
        // A null list gives an empty list section instead of throwing.
        if (list!=null)
        for (Forecast forecast:list){
            sb.append(forecast.toString());
        }
        return "WeatherBean{" +
                "quality='" + quality + '\'' +
                ", list=" + sb +
                '}';
    }
}
