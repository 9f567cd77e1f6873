/*
 * Declares one Retrofit call that POSTs a parameter map as the JSON body to a per-call path and
 * emits the raw response.
 */
package com.ralralio.homecontroller.api;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface LinkGoCloudService {
    @POST
    Observable<Response<JsonObject>> post(@retrofit2.http.Url String path, @Body Map<String,Object> bodyMap);
}
