package cn.aldevia.restful.api.app;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * APP端-用户扩展字段
 */
public interface UserPropertyApi {

    // 设置用户扩展字段property(post增量)
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/property")
    Call<String> postUserProperty(@Path("user_id") int userId,
                                     @Body String body);

    // 全量获取用户扩展字段property
    @Headers("Content-Type: application/json")
    @GET("/v2/user/{user_id}/property")
    Call<String> getUserProperty(@Path("user_id") int userId);

    // 设置用户扩展字段property(put全量)
    @Headers("Content-Type: application/json")
    @PUT("/v2/user/{user_id}/property")
    Call<String> putUserProperty(@Path("user_id") int userId,
                                     @Body String body);

    // 获取某一个用户扩展字段property
    @Headers("Content-Type: application/json")
    @GET("/v2/user/{user_id}/property/{key}")
    Call<String> getUserProperty(@Path("user_id") int userId,
                                    @Path("key") String key);

    // 删除某一个用户扩展字段
    @Headers("Content-Type: application/json")
    @DELETE("/v2/user/{user_id}/property/{key}")
    Call<String> deleteUserProperty(@Path("user_id") int userId,
                                       @Path("key") String key);
}
