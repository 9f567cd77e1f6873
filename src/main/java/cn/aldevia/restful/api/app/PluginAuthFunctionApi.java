/*
 * Declares one Retrofit call that posts an app id and an access token for checking and reads back
 * the app id, a role and one numeric id.
 */
package cn.aldevia.restful.api.app;

import cn.aldevia.restful.XLinkRestfulEnum;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 接入鉴权
 */
public interface PluginAuthFunctionApi {

    /**
     * access_token校验<br>
     *
     * @see ValidTokenRequest
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/plugin/valid_token")
    Call<ValidTokenResponse> verifyToken(@Body ValidTokenRequest body);

    /**
     * roleId takes its value from whichever of member_id, user_id, device_id or dealer_id the
     * reply holds. If several appear, Gson keeps the one read last; if none appears, roleId stays
     * 0.
     */
    class ValidTokenResponse {

        /**
         * 接入的应用 id
         */
        @SerializedName("app_id")
        public String appId;


        /**
         * 角色
         */
        public XLinkRestfulEnum.PluginRole role;


        /**
         * 用户 id
         */
        @SerializedName(value = "member_id", alternate = {"user_id", "device_id", "dealer_id"})
        public int roleId;
    }


    /**
     * Sends the app id and the token to check, both under snake_case keys.
     */
    class ValidTokenRequest {

        /**
         * 接入的应用 id
         */
        @SerializedName("app_id")
        public String appId;


        /**
         * 授权 token
         */
        @SerializedName("access_token")
        public String accessToken;
    }
}
