/*
 * Retrofit declarations for blog, data and weather HTTP calls that hand back the raw response
 * body; getData returns an RxJava Observable and the others return a Call.
 */
package com.ralralio.homecontroller.retrofitinterface;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.HTTP;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;

public interface BlogService {
    @HTTP(method = "GET", path = "blog/{id}", hasBody = false)
    Call<ResponseBody> getBlog(@Path("id") int id);

    @HTTP(method = "POST")
    Observable<ResponseBody> getData(@Path("id") int id);

    /**
     * Each map entry is sent as a query parameter.
     */
    @HTTP(method = "GET", path = "WeatherApi", hasBody = false)
    Call<ResponseBody> getWeather(@QueryMap HashMap<String, String> params);
    @HTTP(method = "GET", path = "whapi/json/weather", hasBody = false)
    Call<ResponseBody> getMojiWeather(@QueryMap HashMap<String, String> params);

}
