package com.ralralio.homecontroller.retrofitinterface;

import java.util.HashMap;

import le.ResponseBody;

import rf.Call;

import vf.HTTP;
import vf.Path;
import vf.QueryMap;

import za.Observable;

public interface BlogService {
    /**
     * The id fills the {id} segment of the relative path.
     */
    @HTTP(method = "GET", path = "blog/{id}", hasBody = false)
    Call<ResponseBody> getBlog(@Path("id") int id);

    @HTTP(method = "POST")
    Observable<ResponseBody> getData(@Path("id") int id);

    /**
     * Each map entry is sent as one query parameter.
     */
    @HTTP(method = "GET", path = "WeatherApi", hasBody = false)
    Call<ResponseBody> getWeather(@QueryMap HashMap<String, String> params);
    @HTTP(method = "GET", path = "whapi/json/weather", hasBody = false)
    Call<ResponseBody> getMojiWeather(@QueryMap HashMap<String, String> params);

}
