/*
 * Data holder for a weather response. At the top level it keeps a status code and message, the
 * city, the date as separate month and day, and a server time. data nests air-quality readings
 * (AqiBean), city details (CityBean) and current conditions (ConditionBean), and rc holds an extra
 * block. The classes have only getters and setters with no validation, so a field never set stays
 * null for objects and strings or 0 for numbers. The nested classes are static, so each can be
 * created on its own without an enclosing MoJiBean.
 */
package com.ralralio.homecontroller.aboutadd.bean;

public class MoJiBean {

    /**
     * May be null; a chain such as getData().getCondition().getTemp() needs a null check at each
     * step.
     */
    private DataBean data;
    private String city;
    /**
     * Status code stored as received; nothing here interprets it.
     */
    private int code;
    /**
     * Day and month are separate ints with no year field.
     */
    private int day;
    private int month;
    private String msg;
    private RcBean rc;
    /**
     * Kept as a long, so values above Integer.MAX_VALUE (2147483647) fit without overflow.
     */
    private long systime;

    public String getCity() {
        return city;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored object itself, so changes made through it show in this bean.
     */
    public DataBean getData() {
        return data;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public String getMsg() {
        return msg;
    }

    public RcBean getRc() {
        return rc;
    }

    public long getSystime() {
        return systime;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRc(RcBean rc) {
        this.rc = rc;
    }

    public void setSystime(long systime) {
        this.systime = systime;
    }

    /**
     * Groups three independent sub-objects; any of them can be null while the others are set.
     */
    public static class DataBean {

        private AqiBean aqi;
        private CityBean city;
        private ConditionBean condition;

        public AqiBean getAqi() {
            return aqi;
        }

        public CityBean getCity() {
            return city;
        }

        public ConditionBean getCondition() {
            return condition;
        }

        public void setAqi(AqiBean aqi) {
            this.aqi = aqi;
        }

        public void setCity(CityBean city) {
            this.city = city;
        }

        public void setCondition(ConditionBean condition) {
            this.condition = condition;
        }

        /**
         * Every reading is stored as a String, so numeric use requires parsing, and non-numeric
         * text would make Integer.parseInt throw NumberFormatException.
         */
        public static class AqiBean {

            private String cityName;
            private String coC;
            private String no2C;
            private String o3C;
            private String pm10C;
            private String pm25C;
            /**
             * The publish time is kept as raw text; it is not parsed into a date here.
             */
            private String pubtime;
            /**
             * The rank is stored as text like the other readings, so comparing two ranks as
             * strings orders them by characters, e.g. "10" before "9".
             */
            private String rank;
            private String so2C;
            private String value;

            public String getCityName() {
                return cityName;
            }

            public String getCoC() {
                return coC;
            }

            public String getNo2C() {
                return no2C;
            }

            public String getO3C() {
                return o3C;
            }

            public String getPm10C() {
                return pm10C;
            }

            public String getPm25C() {
                return pm25C;
            }

            public String getPubtime() {
                return pubtime;
            }

            public String getRank() {
                return rank;
            }

            public String getSo2C() {
                return so2C;
            }

            /**
             * The value is returned as the raw string; callers convert it if they need a number.
             */
            public String getValue() {
                return value;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public void setCoC(String coC) {
                this.coC = coC;
            }

            public void setNo2C(String no2C) {
                this.no2C = no2C;
            }

            public void setO3C(String o3C) {
                this.o3C = o3C;
            }

            public void setPm10C(String pm10C) {
                this.pm10C = pm10C;
            }

            public void setPm25C(String pm25C) {
                this.pm25C = pm25C;
            }

            public void setPubtime(String pubtime) {
                this.pubtime = pubtime;
            }

            public void setRank(String rank) {
                this.rank = rank;
            }

            public void setSo2C(String so2C) {
                this.so2C = so2C;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        /**
         * cityId is the only numeric field; the names and the timezone are kept as text.
         */
        public static class CityBean {

            private int cityId;
            private String name;
            private String pname;
            private String secondaryname;
            private String timezone;

            public int getCityId() {
                return cityId;
            }

            public String getName() {
                return name;
            }

            public String getPname() {
                return pname;
            }

            public String getSecondaryname() {
                return secondaryname;
            }

            /**
             * The timezone is returned as stored text and is not converted to a java.util.TimeZone
             * here.
             */
            public String getTimezone() {
                return timezone;
            }

            public void setCityId(int cityId) {
                this.cityId = cityId;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPname(String pname) {
                this.pname = pname;
            }

            public void setSecondaryname(String secondaryname) {
                this.secondaryname = secondaryname;
            }

            public void setTimezone(String timezone) {
                this.timezone = timezone;
            }
        }

        /**
         * All condition values, including temp and humidity, are strings with no unit fixed by
         * this class.
         */
        public static class ConditionBean {

            private String condition;
            private String humidity;
            private String icon;
            private String temp;
            private String vis;
            private String windDegrees;
            private String windDir;
            private String windLevel;

            public String getCondition() {
                return condition;
            }

            public String getHumidity() {
                return humidity;
            }

            public String getIcon() {
                return icon;
            }

            public String getTemp() {
                return temp;
            }

            public String getVis() {
                return vis;
            }

            /**
             * Wind degrees are text as well, so parse them before doing any angle arithmetic.
             */
            public String getWindDegrees() {
                return windDegrees;
            }

            public String getWindDir() {
                return windDir;
            }

            public String getWindLevel() {
                return windLevel;
            }

            public void setCondition(String condition) {
                this.condition = condition;
            }

            public void setHumidity(String humidity) {
                this.humidity = humidity;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setTemp(String temp) {
                this.temp = temp;
            }

            public void setVis(String vis) {
                this.vis = vis;
            }

            public void setWindDegrees(String windDegrees) {
                this.windDegrees = windDegrees;
            }

            public void setWindDir(String windDir) {
                this.windDir = windDir;
            }

            public void setWindLevel(String windLevel) {
                this.windLevel = windLevel;
            }
        }
    }

    /**
     * Holds an int c and a String p with plain accessors; nothing here checks or combines them.
     */
    public static class RcBean {

        private int c;
        private String p;

        public int getC() {
            return c;
        }

        public String getP() {
            return p;
        }

        public void setC(int c) {
            this.c = c;
        }

        public void setP(String p) {
            this.p = p;
        }
    }
}
