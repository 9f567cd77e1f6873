/*
 * Declares Retrofit endpoints for signing in, registering and recovering passwords before the app
 * holds a session, plus one public profile lookup. Every request class carries corp_id, so the
 * caller supplies it on each call, and phone-based requests also send phone_zone with the number.
 * postPhoneRegister and postEmailRegister post to the same path, so only the body's fields tell
 * the two apart. Of the calls shown, only postUserAuth and posUserSmsAuth map tokens in their
 * response. Their int user id has the type that UserApi's user_id path parameters take. All
 * methods declare a JSON Content-Type header.
 */
package cn.aldevia.restful.api.app;

import cn.aldevia.restful.XLinkRestfulEnum;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * APP端-用户鉴权、注册
 */
public interface UserAuthApi {

    // 用户鉴权
    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth")
    Call<UserAuthResponse> postUserAuth(@Body UserAuthRequest request);

    // 用户获取验证码:手机
    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth_sms/captcha")
    Call<UserSmsCaptchaResponse> posUserSmsCaptcha(@Body UserSmsCaptchaRequest request);

    // 用户验证码验证并获取访问令牌
    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth_sms/verifycode")
    Call<String> posUserSmsVerifyCode(@Body UserSmsVerifyCodeRequest request);

    // 用户凭验证码一键注册/登录
    @Headers("Content-Type: application/json")
    @POST("/v2/user_auth_sms")
    Call<UserSmsAuthResponse> posUserSmsAuth(@Body UserSmsAuthRequest request);

    // APP使用手机号码注册账号
    @Headers("Content-Type: application/json")
    @POST("/v2/user_register")
    Call<PhoneRegisterResponse> postPhoneRegister(@Body PhoneRegisterRequest request);

    // APP使用邮箱注册账号
    @Headers("Content-Type: application/json")
    @POST("/v2/user_register")
    Call<EmailRegisterResponse> postEmailRegister(@Body EmailRegisterRequest request);

    // APP使用邮箱验证码注册账号
    @Headers("Content-Type: application/json")
    @POST("/v2/user_register/email")
    Call<EmailVerifyCodeRegisterResponse> postEmailVerifyCodeRegister(@Body EmailVerifyCodeRegisterRequest request);

    // APP邮箱注册激活
    @Headers("Content-Type: application/json")
    @POST("/v2/user_email_activate")
    Call<String> postUserEmailActivate(@Body EmailActivateRequest request);

    // 获取验证码:手机
    @Headers("Content-Type: application/json")
    @POST("/v2/user_register/captcha")
    Call<RegisterCaptchaResponse> postUserRegisterCaptcha(@Body RegisterCaptchaRequest request);

    // 校验验证码:手机
    @Headers("Content-Type: application/json")
    @POST("/v2/user_register/verifycode")
    Call<String> postUserRegisterVerifyCode(@Body RegisterVerifyCodeRequest request);

    // 获取验证码:邮箱
    @Headers("Content-Type: application/json")
    @POST("/v2/user_register/email/verifycode")
    Call<String> postUserRegisterEmailVerifyCode(@Body RegisterEmailVerifyCodeRequest request);

    // 校验验证码:手机
    @Headers("Content-Type: application/json")
    @POST("/v2/user/verifycode/verify")
    Call<VerifyCodeVerifyResponse> postUserVerifyCodeVerify(@Body VerifyCodeVerifyRequest request);

    // 重置密码:手机、邮箱
    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/foundback")
    Call<String> postUserPasswordFoundBack(@Body PasswordFoundBackRequest request);

    // 找回密码
    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/forgot")
    Call<String> postUserPasswordForgot(@Body PasswordForgotRequest request);

    // 获取验证码:手机、邮箱
    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/captcha")
    Call<PasswordCaptchaResponse> postUserPasswordCaptcha(@Body PasswordCaptchaRequest request);

    // 用户忘记密码命令
    @Headers("Content-Type: application/json")
    @POST("/v2/user/password/forgot/email_verifycode")
    Call<String> postUserEmailPasswordForgot(@Body EmailPasswordForgotRequest request);

    // 获取用户开放信息
    @Headers("Content-Type: application/json")
    @GET("/v2/user/{user_id}/open_info")
    Call<UserOpenInfoResponse> getUserOpenInfo(@Path("user_id") int userId);

    // 用户鉴权
    class UserAuthRequest {
        /**
         * Present on every request body in this interface. A null value is left out of the JSON
         * under Gson's default settings.
         */
        @SerializedName("corp_id")
        public String corpId;
        /**
         * Phone, phone_zone and email share one body, so phone sign-in and email sign-in differ
         * only in which of these fields are set.
         */
        public String phone;
        @SerializedName("phone_zone")
        public String phoneZone;
        public String email;
        public String password;
        /**
         * Passed through as given. The same key appears in UserSmsAuthRequest.
         */
        public String resource;
    }

    // 用户鉴权
    class UserAuthResponse {
        @SerializedName("access_token")
        public String accessToken;
        public String authorize;
        /**
         * Read as int here, so a non-numeric value in the response makes Gson fail the whole parse
         * rather than keep the text.
         */
        @SerializedName("expire_in")
        public int expireIn;
        @SerializedName("refresh_token")
        public String refreshToken;
        /**
         * A missing key leaves 0, because the field is a primitive int.
         */
        @SerializedName("user_id")
        public int userId;
    }

    // 用户获取验证码:手机
    class UserSmsCaptchaRequest {
        @SerializedName("corp_id")
        public String corpId;
        public String phone;
        @SerializedName("phone_zone")
        public String phoneZone;
    }

    // 用户获取验证码:手机
    class UserSmsCaptchaResponse {
        public String url;
    }

    // 用户验证码验证并获取访问令牌
    class UserSmsVerifyCodeRequest {
        @SerializedName("corp_id")
        public String corpId;
        public String phone;
        @SerializedName("phone_zone")
        public String phoneZone;
        /**
         * Checked by posUserSmsVerifyCode, whose reply is read as a String rather than a mapped
         * class.
         */
        public String captcha;
    }

    // 用户验证码验证并获取访问令牌
    class UserSmsAuthRequest {
        @SerializedName("corp_id")
        public String corpId;
        public String phone;
        @SerializedName("phone_zone")
        public String phoneZone;
        /**
         * This body names the code verifycode, while the preceding UserSmsVerifyCodeRequest sends
         * it as captcha.
         */
        public String verifycode;
        public String resource;
    }

    // 用户验证码验证并获取访问令牌
    class UserSmsAuthResponse {
        @SerializedName("user_id")
        public int userId;
        @SerializedName("access_token")
        public String accessToken;
        @SerializedName("expire_in")
        public int expireIn;
        @SerializedName("refresh_token")
        public String refreshToken;
        public String authorize;
        /**
         * Flag from the one-step register-or-login call. As a primitive it reads false when the
         * key is missing.
         */
        @SerializedName("is_register")
        public boolean isRegister;
    }

    // APP使用手机号码注册账号
    class PhoneRegisterRequest {
        @SerializedName("corp_id")
        public String corpId;
        /**
         * Enum written by the Gson instance in use. The same key appears on both email
         * registration bodies.
         */
        @SerializedName("local_lang")
        public XLinkRestfulEnum.LocalLang localLang;
        public String phone;
        @SerializedName("phone_zone")
        public String phoneZone;
        public String verifycode;
        public String password;
        public String nickname;
        public XLinkRestfulEnum.UserSource source;
        /**
         * plugin_id appears on the phone body and the password-based email body, but not on
         * EmailVerifyCodeRegisterRequest.
         */
        @SerializedName("plugin_id")
        public String pluginId;
    }

    // APP使用手机号码注册账号
    class PhoneRegisterResponse {
        /**
         * Echoes the phone only. No token fields are mapped in this response.
         */
        public String phone;
    }

    // APP使用邮箱注册账号
    class EmailRegisterRequest {
        @SerializedName("corp_id")
        public String corpId;
        @SerializedName("local_lang")
        public XLinkRestfulEnum.LocalLang localLang;
        public String password;
        public String nickname;
        /**
         * This body has no verifycode. postUserEmailActivate later sends the email with a
         * verifycode and corp_id.
         */
        public String email;
        public XLinkRestfulEnum.UserSource source;
        @SerializedName("plugin_id")
        public String pluginId;
    }

    // APP使用邮箱注册账号
    class EmailRegisterResponse {
        public String email; // 邮件
    }

    // APP使用邮箱验证码注册账号
    class EmailVerifyCodeRegisterRequest {
        @SerializedName("corp_id")
        public String corpId;
        @SerializedName("local_lang")
        public XLinkRestfulEnum.LocalLang localLang;
        public String nickname;
        public String email;
        public String verifycode;
        public String password;
        public XLinkRestfulEnum.UserSource source;
    }

    // APP使用邮箱验证码注册账号
    class EmailVerifyCodeRegisterResponse {
        public String email;
    }

    // APP邮箱注册激活
    class EmailActivateRequest {
        @SerializedName("corp_id")
        public String corpId;
        public String email;
        /**
         * Pairs email with verifycode for postUserEmailActivate, whose reply is read as a String.
         */
        public String verifycode;
    }

    // 获取验证码:手机
    class RegisterCaptchaRequest {
        @SerializedName("corp_id")
        public String corpId;
        public String phone;
        @SerializedName("phone_zone")
        public String phoneZone;
    }

    // 获取验证码:手机
    class RegisterCaptchaResponse {
        public String url;
    }

    // 校验验证码:手机
    class RegisterVerifyCodeRequest {
        @SerializedName("corp_id")
        public String corpId;
        public String phone;
        @SerializedName("phone_zone")
        public String phoneZone;
        /**
         * The register check names the code captcha, while VerifyCodeVerifyRequest and the
         * registration bodies call it verifycode.
         */
        public String captcha;
    }

    // 获取验证码:邮箱
    class RegisterEmailVerifyCodeRequest {
        @SerializedName("corp_id")
        public String corpId;
        public String email;
        /**
         * local_lang travels with the email here, as it does in EmailPasswordForgotRequest.
         */
        @SerializedName("local_lang")
        public XLinkRestfulEnum.LocalLang localLang;
    }

    // 校验验证码:手机
    class VerifyCodeVerifyRequest {
        @SerializedName("corp_id")
        public String corpId;
        public String phone;
        @SerializedName("phone_zone")
        public String phoneZone;
        public String verifycode;
    }

    /**
     * Reply to postUserVerifyCodeVerify; only the verifycode key from its JSON is mapped.
     */
    class VerifyCodeVerifyResponse {
        public String verifycode;
    }

    // 重置密码:手机、邮箱
    class PasswordFoundBackRequest {
        @SerializedName("corp_id")
        public String corpId;
        public String phone;
        @SerializedName("phone_zone")
        public String phoneZone;
        /**
         * Phone, phone_zone and email sit in one body, as in PasswordForgotRequest and
         * PasswordCaptchaRequest, so one class serves both the phone and the email recovery route.
         */
        public String verifycode;
        public String email;
        /**
         * Only the new password is sent, unlike UserApi's PasswordResetRequest, which also carries
         * old_password.
         */
        @SerializedName("new_password")
        public String newPassword;
    }

    // 找回密码
    class PasswordForgotRequest {
        @SerializedName("corp_id")
        public String corpId;
        public String phone;
        @SerializedName("phone_zone")
        public String phoneZone;
        public String email;
        /**
         * Named captcha here, while PasswordFoundBackRequest carries the code as verifycode.
         */
        public String captcha;
    }

    // 获取验证码:手机、邮箱
    class PasswordCaptchaRequest {
        @SerializedName("corp_id")
        public String corpId;
        public String phone;
        @SerializedName("phone_zone")
        public String phoneZone;
        public String email;
    }

    // 获取验证码:手机、邮箱
    class PasswordCaptchaResponse {
        /**
         * Only url is mapped from the reply to postUserPasswordCaptcha.
         */
        public String url;
    }

    // 用户忘记密码命令
    class EmailPasswordForgotRequest {
        @SerializedName("corp_id")
        public String corpId;
        public String email;
        @SerializedName("local_lang")
        public XLinkRestfulEnum.LocalLang localLang;
    }

    /**
     * Public profile returned by getUserOpenInfo. Only user id, nickname and avatar are mapped,
     * far fewer fields than UserApi.UserInfoResponse.
     */
    class UserOpenInfoResponse {
        @SerializedName("user_id")
        public int userId;
        public String nickname;
        public String avatar;
    }
}
