package com.ralralio.homecontroller.data;

import java.util.List;

/**
 * The region list of R.raw.city, read with Gson: {"data": [province]}, a province
 * {"areaName", "povId", "child2": [city]}, a city {"areaName", "cityId", "weatherCode",
 * "child3": [district]} and a district {"areaName"}.
 */
public class RegionBean {
    private List<Province> data;

    public List<Province> getData() {
        return data;
    }

    public static class Province {
        private String areaName;
        private String povId;
        private List<City> child2;

        public String getAreaName() {
            return areaName;
        }

        public String getPovId() {
            return povId;
        }

        public List<City> getChild2() {
            return child2;
        }
    }

    public static class City {
        private String areaName;
        private String cityId;
        private String weatherCode;
        /**
         * null when the city lists no districts.
         */
        private List<District> child3;

        public String getAreaName() {
            return areaName;
        }

        public String getCityId() {
            return cityId;
        }

        public String getWeatherCode() {
            return weatherCode;
        }

        public List<District> getChild3() {
            return child3;
        }
    }

    public static class District {
        private String areaName;

        public String getAreaName() {
            return areaName;
        }
    }
}
