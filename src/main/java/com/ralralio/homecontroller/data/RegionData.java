/*
 * Builds a three-level region lookup (province, city, district) for wheel pickers out of a
 * RegionBean. It is kept in one lazily created shared instance. init must run before the getters:
 * until then getProvinceList returns null, and the other two getters fail on their null maps.
 * After init, a province item's getItemData() value finds its city list, and a city item's value
 * finds its district list.
 */
package com.ralralio.homecontroller.data;

import com.ralralio.homecontroller.view.WheelView;
import com.ralralio.homecontroller.view.wheelviewbean.WeatherString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionData {

    private static RegionData instance;
    private List<WheelView.ItemData> provinceList;
    private Map<String, List<WheelView.ItemData>> cityMap;
    private Map<String, List<WheelView.ItemData>> districtMap;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so data
     * loaded by init stays available to every later caller.
     */
    public static RegionData getInstance() {
        if (instance == null) {
            instance = new RegionData();
        }

        return instance;
    }


    public List<WheelView.ItemData> getCityList(String province) {
        return cityMap.get(province);
    }

    public List<WheelView.ItemData> getDistrictList(String city) {
        return districtMap.get(city);
    }

    public List<WheelView.ItemData> getProvinceList() {
        return provinceList;
    }

    /**
     * Replaces all three structures with new empty ones, so a second call discards earlier data
     * instead of merging into it.
     */
    public void init(RegionBean regionBean) {
        provinceList = new ArrayList<>();
        cityMap = new HashMap<>();
        districtMap = new HashMap<>();

        for (int i = 0; i < regionBean.getData().size(); i++) {
            // Province items carry an empty second field and the province id. City items instead
            // carry their weather code and city id.
            WeatherString province = new WeatherString(regionBean.getData().get(i).getAreaName(), "", regionBean.getData().get(i).getPovId());
            provinceList.add(province);
            List<WheelView.ItemData> cityList = new ArrayList<>();
            for (int j = 0; j < regionBean.getData().get(i).getChild2().size(); j++) {

                WeatherString cityData = new WeatherString(regionBean.getData().get(i).getChild2().get(j).getAreaName(), regionBean.getData().get(i).getChild2().get(j).getWeatherCode(), regionBean.getData().get(i).getChild2().get(j).getCityId());
                cityList.add(cityData);

                List<WheelView.ItemData> districtList = new ArrayList<>();
                // A city whose child3 is null gets no districtMap entry, so getDistrictList
                // returns null for it rather than an empty list. For example, a province with two
                // cities, where only the first has three districts, yields one cityMap entry of
                // two items and one districtMap entry of three items.
                if (regionBean.getData().get(i).getChild2().get(j).getChild3() != null) {
                    for (int k = 0; k < regionBean.getData().get(i).getChild2().get(j).getChild3().size(); k++) {
                        WeatherString districtData = new WeatherString(regionBean.getData().get(i).getChild2().get(j).getChild3().get(k).getAreaName(), "", "");
                        districtList.add(districtData);
                    }
                    // Keyed by the city item's getItemData() value. If two cities share that
                    // value, even in different provinces, the later put replaces the earlier
                    // district list.
                    districtMap.put(cityList.get(j).getItemData(), districtList);
                }
            }
            // Added after the city loop, so a province with an empty child2 still maps to an empty
            // list.
            cityMap.put(provinceList.get(i).getItemData(), cityList);
        }
    }
}
