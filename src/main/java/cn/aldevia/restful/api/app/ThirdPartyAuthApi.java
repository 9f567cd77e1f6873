package cn.aldevia.restful.api.app;

import cn.aldevia.restful.XLinkRestfulEnum;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 第三方登录
 */
public interface ThirdPartyAuthApi {

    /**
     * 平台的第三方认证
     * 使用第三方账号登录开发者应用<br>
     *
     * @see AuthRequest
     * @see AuthResponse
     */
    @POST("/v2/user_auth_third")
    @Headers("Content-Type: application/json")
    Call<AuthResponse> auth(@Body AuthRequest body);

    /**
     * 国外第三方认证<br>
     * 中国用户登录出现了摩拜 app 和其他需要 Oauth 相关认证所需要参数的第三方账号<br>
     * 用户先在第三方开放平台完成授权，将得到的 access_token 和 Oauth 1.0 相关的参数组建注册请求（需要注意的是，摩拜的 uid 携放在 open_id 中）<br>
     *
     * @see AuthAbroadRequest
     * @see AuthAbroadResponse
     */
    @POST("/v2/user_auth_third_foreign")
    @Headers("Content-Type: application/json")
    Call<AuthAbroadResponse> authAbroad(@Body AuthAbroadRequest body);
    /**
     * 第三方认证请求体
     */
    class AuthRequest {

        /**
         * 第三方 open id
         */
        @SerializedName("open_id")
        public String openId;


        /**
         * 接入的应用 id
         */
        @SerializedName("plugin_id")
        public String pluginId;


        /**
         * 账号来源
         */
        public XLinkRestfulEnum.UserSource source;


        /**
         * 用户名，选填
         */
        public String name;


        /**
         * corp_id，选填
         */
        @SerializedName("corp_id")
        public String corpId;


        /**
         * 上述必填字段的组合，作为 nonce 传入（当前仅提供给钉钉第三方登录）
         */
        public String resource;


        /**
         * 客户端根据第三方登录结果自行保存
         */
        @SerializedName("access_token")
        public String accessToken;
    }


    /**
     * 响应实体
     */
    class AuthResponse {


        /**
         * 用户 id
         */
        @SerializedName("user_id")
        public int userId;


        /**
         * 授权表示：SUCCESS / NOT_AUTHORIZE
         */
        public String authorize;


        /**
         * expire_in
         */
        @SerializedName("expire_in")
        public int expireIn;


        /**
         * 授权 token
         */
        @SerializedName("access_token")
        public String accessToken;


        /**
         * 刷新 token
         */
        @SerializedName("refresh_token")
        public String refreshToken;
    }


    /**
     * 国外第三方认证请求体<br>
     */
    class AuthAbroadRequest {

        /**
         * 账号来源
         */
        public XLinkRestfulEnum.UserSource source;


        /**
         * 第三方 open id
         */
        @SerializedName("open_id")
        public String openId;


        /**
         * 客户端根据第三方登录结果自行保存
         */
        @SerializedName("access_token")
        public String accessToken;


        /**
         * Oauth 1.0 参数
         */
        @SerializedName("oauth_consumer_key")
        public String oauthConsumerKey;


        /**
         * Oauth 1.0 参数
         */
        @SerializedName("oauth_version")
        public XLinkRestfulEnum.OauthVersion oauthVersion;


        /**
         * Oauth 1.0 参数
         */
        @SerializedName("oauth_signature_method")
        public String oauthSignatureMethod;


        /**
         * Oauth 1.0 参数
         */
        @SerializedName("oauth_signature")
        public String oauthSignature;


        /**
         * Oauth 1.0 参数
         */
        @SerializedName("oauth_nonce")
        public String oauthNonce;


        /**
         * Oauth 1.0 参数
         */
        @SerializedName("oauth_timestamp")
        public String oauthTimestamp;


        /**
         * 接入的应用 id
         */
        @SerializedName("plugin_id")
        public String pluginId;


        /**
         * 用户名，选填
         */
        public String name;


        /**
         * corp_id，选填
         */
        @SerializedName("corp_id")
        public String corpId;


        /**
         * 上述必填字段的组合，作为 nonce 传入（当前仅提供给钉钉第三方登录）
         */
        public String resource;
    }


    /**
     * 国外第三方认证响应体
     */
    class AuthAbroadResponse {

        /**
         * 用户 id
         */
        @SerializedName("user_id")
        public int userId;

        /**
         * 授权表示：SUCCESS / NOT_AUTHORIZE
         */
        public String authorize;

        /**
         * expire_in
         */
        @SerializedName("expire_in")
        public int expireIn;

        /**
         * 授权 token
         */
        @SerializedName("access_token")
        public String accessToken;

        /**
         * 刷新 token
         */
        @SerializedName("refresh_token")
        public String refreshToken;
    }

}
