/*
 * Declares the Retrofit endpoints that read an app's air-quality and weather records, together
 * with the Gson shapes those records decode into. Each method puts the app id into the path and
 * sends a CommonQuery.Request as the JSON body. It returns an unexecuted Call whose body decodes
 * to a CommonQuery.Response of the nested record type. PluginApiProxy gets an implementation from
 * the Retrofit instance built for the environmental plugin and forwards getAirQualityList and
 * getWeatherQualityList to it.
 */
package cn.aldevia.restful.api.plugin;

import cn.aldevia.restful.api.CommonQuery;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface EnvironmentalApi {

    /**
     * 空气质量表接口
     */
    @POST("/module/airQuality/{app_id}/api/airQuality/list")
    Call<CommonQuery.Response<AirQuality>> postAirQualityList(@Path("app_id") String appId,
                                                                        @Body CommonQuery.Request body);

    /**
     * Same request shape as the air-quality call but on the weatherQuality path, so one
     * CommonQuery.Request can be sent to both; only the decoded record type differs.
     */
    @POST("/module/airQuality/{app_id}/api/weatherQuality/list")
    Call<CommonQuery.Response<WeatherQuality>> postWeatherQualityList(@Path("app_id") String appId,
                                                                                @Body CommonQuery.Request request);


    /**
     * One air-quality record: the overall pollutant figures and aqi, the place they belong to, and
     * per-station readings. Gson fills fields by their SerializedName keys. A key absent from the
     * JSON leaves a float at 0 and an object or list at null, so a reading of 0 can't be told
     * apart from a missing one.
     */
    class AirQuality {

        @SerializedName("o3")
        public float o3;
        @SerializedName("aqi")
        public float aqi;
        @SerializedName("no2")
        public float no2;
        @SerializedName("_id")
        public String mongoId;
        @SerializedName("co")
        public float co;
        @SerializedName("pm10")
        public float pm10;
        @SerializedName("location")
        public Location location;
        @SerializedName("pm25")
        public float pm25;
        @SerializedName("so2")
        public float so2;
        /**
         * The mapping matches only the exact key "stattions"; if the key here differed from what
         * the server sends, stationList would stay null.
         */
        @SerializedName("stattions")
        public List<Station> stationList;

        public static class Location {

            @SerializedName("country")
            public String country;
            @SerializedName("name")
            public String name;
            @SerializedName("id")
            public String id;
            @SerializedName("position")
            public String position;
        }

        /**
         * Per-station reading with the same pollutant keys as the parent record, plus coordinates;
         * latitude and longitude are floats, so they keep only about seven significant digits.
         */
        public static class Station {

            @SerializedName("aqi")
            public float aqi;
            @SerializedName("o3")
            public float o3;
            @SerializedName("latitude")
            public float latitude;
            @SerializedName("name")
            public String name;
            @SerializedName("so2")
            public float so2;
            @SerializedName("pm10")
            public float pm10;
            @SerializedName("longitude")
            public float longitude;
            @SerializedName("co")
            public float co;
            @SerializedName("no2")
            public float no2;
            @SerializedName("pm25")
            public float pm25;
        }
    }

    /**
     * One weather record; numeric readings are floats, while code, text, update_time and
     * wind_direction are kept as the strings the server sends, with no parsing here.
     */
    class WeatherQuality {

        @SerializedName("feels_like")
        public float feelsLike;
        @SerializedName("wind_scale")
        public float windScale;
        @SerializedName("dew_point")
        public float dewPoint;
        @SerializedName("code")
        public String code;
        @SerializedName("pressure")
        public float pressure;
        @SerializedName("wind_speed")
        public float windSpeed;
        @SerializedName("clouds")
        public float clouds;
        @SerializedName("text")
        public String text;
        @SerializedName("wind_direction_degree")
        public float windDirectionDegree;
        @SerializedName("temperature")
        public float temperature;
        @SerializedName("update_time")
        public String updateTime;
        @SerializedName("humidity")
        public float humidity;
        @SerializedName("_id")
        public String mongoId;
        @SerializedName("visibility")
        public float visibility;
        @SerializedName("wind_direction")
        public String windDirection;
        @SerializedName("location")
        public Location location;

        /**
         * Has the same four keys as AirQuality.Location but is a distinct type, so a value of one
         * can't be assigned to the other.
         */
        public static class Location {

            @SerializedName("country")
            public String country;
            @SerializedName("name")
            public String name;
            @SerializedName("id")
            public String id;
            @SerializedName("position")
            public String position;
        }
    }
}
