/*
 * Declares Retrofit calls that link or unlink third-party sign-in sources on an existing user and
 * set a first password, all as JSON POSTs under /v2/user/{user_id}. Each call takes the user id as
 * an int path segment and a small request body, and reads the reply only as a String. The two bind
 * bodies share source, open_id and access_token. The foreign variant adds OAuth 1.0 fields that
 * nothing here computes, so the caller must supply them.
 */
package cn.aldevia.restful.api.app;

import cn.aldevia.restful.XLinkRestfulEnum;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ThirdPartyApi {

    /**
     * 用户绑定第三方账号
     * 手机和邮箱方式注册的用户，除了已绑定的第三方方式，还可绑定另外的第三方方式<br>
     *
     * @param user_id 用户id
     * @see BindThirdRequest
     */
    @POST("/v2/user/{user_id}/bind_third")
    @Headers("Content-Type: application/json")
    Call<String> postUserBindThird(@Path("user_id") int user_id, @Body BindThirdRequest body);

    /**
     * 中国用户绑定第三方账号
     * 用户先在第三方开放平台完成授权，将得到的 access_token 和 Oauth 1.0 相关的参数组建绑定请求（需要注意的是，摩拜的 uid 携放在 open_id 中）<br>
     *
     * @param user_id 用户id
     * @see BindThirdForeignRequest
     */
    @POST("/v2/user/{user_id}/bind_third_foreign")
    @Headers("Content-Type: application/json")
    Call<String> postUserBindThirdForeign(@Path("user_id") int user_id, @Body BindThirdForeignRequest body);

    /**
     * 用户设置初始密码
     * 第三方方式认证的用户设置初始密码<br>
     *
     * @param user_id 用户id
     * @see InitPwdRequest
     */
    @POST("/v2/user/{user_id}/init_pwd")
    @Headers("Content-Type: application/json")
    Call<String> postUserInitPwd(@Path("user_id") int user_id, @Body InitPwdRequest body);

    /**
     * 用户解绑第三方认证渠道
     * 用户第三方账号解绑<br>
     *
     * @param user_id 用户id
     * @see UnbindThirdRequest
     */
    @POST("/v2/user/{user_id}/unbind_third")
    @Headers("Content-Type: application/json")
    Call<String> postUserUnbindThird(@Path("user_id") int user_id, @Body UnbindThirdRequest body);

    /**
     * 用户初始化密码请求体
     */
    class InitPwdRequest {

        /**
         * 初始密码
         */
        public String password;
    }

    /**
     * 解绑第三方认证渠道请求体
     */
    class UnbindThirdRequest {

        /**
         * 账号来源
         */
        public XLinkRestfulEnum.UserSource source;
    }

    /**
     * 用户绑定第三方账号请求体
     */
    class BindThirdRequest {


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
    }


    /**
     * 中国用户绑定第三方账号
     */
    class BindThirdForeignRequest {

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
    }
}
