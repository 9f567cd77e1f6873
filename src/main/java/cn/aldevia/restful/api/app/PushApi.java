package cn.aldevia.restful.api.app;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * APP推送通道上下线
 */
public interface PushApi {

    /**
     * 设置极光应用达推通道为上线<br>
     * 推送通道上下线<br>
     *
     * @param userId 用户id
     * @see RegisterRequest
     */
    @POST("/v2/user/{user_id}/gcm_register")
    @Headers("Content-Type: application/json")
    Call<String> postUserGcmRegister(@Path("user_id") int userId, @Body RegisterRequest body);


    /**
     * 设置极光应用达推通道为下线<br>
     * 推送通道设置为下线，设置极光token为null<br>
     *
     * @param userId 用户id
     * @see UnregisterRequest
     */
    @POST("/v2/user/{user_id}/gcm_unregister")
    @Headers("Content-Type: application/json")
    Call<String> postUserGcmUnregister(@Path("user_id") int userId, @Body UnregisterRequest body);


    /**
     * 解绑请求体
     */
    class UnregisterRequest {

        /**
         * string
         */
        @SerializedName("app_id")
        public String appId;
    }

    /**
     * 注册请求体
     */
    class RegisterRequest {

        /**
         * 极光 Token
         */
        @SerializedName("device_token")
        public String deviceToken;


        /**
         * app id
         */
        @SerializedName("app_id")
        public String appId;
    }
}
