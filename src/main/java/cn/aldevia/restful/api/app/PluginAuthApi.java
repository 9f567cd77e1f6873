/*
 * Declares one Retrofit call that posts an app id as JSON to the apply_token endpoint and maps the
 * app_id and access_token of the reply into a response object.
 */
package cn.aldevia.restful.api.app;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 接入鉴权
 */
public interface PluginAuthApi {

    /**
     * auth_code换token
     * 平台有另外一个鉴权接口，拿临时认证码auth_code换取access_token<br>
     * 应用开发者可以通过后台商户设置获取 auth_code<br>
     * @see ApplyTokenRequest
     */
    @POST("/v2/plugin/apply_token")
    @Headers("Content-Type: application/json")
    Call<ApplyTokenResponse> getApplyToken(@Body ApplyTokenRequest body);

    /**
     * Gson fills this from the reply; a key missing from the JSON leaves its field null.
     */
    class ApplyTokenResponse {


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


    /**
     * Its only field is app_id, so this is the whole JSON body sent.
     */
    class ApplyTokenRequest {

        /**
         * 接入的应用 id
         */
        @SerializedName("app_id")
        public String appId;
    }

}
