/*
 * Declares Retrofit endpoints for a signed-in app user's own account, with the Gson-mapped request
 * and response classes nested beside them. Each method only builds a Call, and nothing is sent
 * until the caller executes or enqueues it. Where a user_id path segment appears, it is filled
 * from the int argument; password reset, token refresh, avatar upload and cancellation carry no
 * user id in the path. Email and phone changes each use three request shapes: one asks for a
 * captcha, one checks it, and the last sends the new value with a password and verifycode. Most
 * calls declare a JSON Content-Type. Client info, phone initialisation and avatar upload declare
 * none, so the upload's type comes from the RequestBody passed in.
 */
package cn.aldevia.restful.api.app;

import cn.aldevia.restful.XLinkRestfulEnum;

import java.util.List;

import okhttp3.RequestBody;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * APP端-用户
 */
public interface UserApi {

    // 获取用户信息
    @Headers("Content-Type: application/json")
    @GET("/v2/user/{user_id}")
    Call<UserInfoResponse> getUserInfo(@Path("user_id") int userId);

    // 设置用户信息
    @Headers("Content-Type: application/json")
    @PUT("/v2/user/{user_id}")
    Call<String> putUser(@Path("user_id") int userId,
                             @Body UserRequest request);

    // 获取验证码:邮箱
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/email_captcha")
    Call<EmailCaptchaResponse> postUserEmailCaptcha(@Path("user_id") int userId,
                                                       @Body EmailCaptchaRequest request);

    // 校验验证码:邮箱
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/email_verifycode")
    Call<String> postUserEmailVerifyCode(@Path("user_id") int userId,
                                            @Body EmailVerifyCodeRequest request);

    // 更换邮箱
    @Headers("Content-Type: application/json")
    @PUT("/v2/user/{user_id}/email")
    Call<String> putUserEmail(@Path("user_id") int userId,
                                 @Body UserEmailRequest request);

    // 获取验证码:手机号
    @Headers("Content-Type: application/json")
    @POST("/v2/user/{user_id}/phone/sms_captcha")
    Call<SmsCaptchaResponse> postUserPhoneSmsCaptcha(@Path("user_id") int userId,
                                                        @Body SmsCaptchaRequest request);

    // 校验验证码:手机号
    @POST("/v2/user/{user_id}/phone/sms_verifycode")
    @Headers("Content-Type: application/json")
    Call<String> postUserPhoneSmsVerifyCode(@Path("user_id") int userId,
                                               @Body SmsVerifyCodeRequest request);

    // 更换手机号
    @Headers("Content-Type: application/json")
    @PUT("/v2/user/{user_id}/phone")
    Call<String> putUserPhone(@Path("user_id") int userId,
                                 @Body UserPhoneRequest request);

    // 修改密码
    @Headers("Content-Type: application/json")
    @PUT("/v2/user/password/reset")
    Call<String> putUserPasswordReset(@Body PasswordResetRequest request);

    // token刷新
    @Headers("Content-Type: application/json")
    @POST("/v2/user/token/refresh")
    Call<TokenRefreshResponse> postUserTokenRefresh(@Body TokenRefreshRequest request);

    // 上报APP客户端信息
    @POST("/v2/user/{user_id}/client_info")
    Call<String> postUserClientInfo(@Path("user_id") int userId,
                                       @Body ClientInfoRequest request);

    // 手机验证码校验并返回令牌，并初始化用户手机密码
    @POST("/v2/user/{user_id}/init_phone")
    Call<String> initThirdPartyUserPhone(@Path("user_id") int userId,
                                            @Body InitThirdPartyPhoneRequest request);

    // 上传用户头像
    @POST("/v2/user/avatar/upload")
    Call<AvatarUploadResponse> postUserAvatarUpload(@Query("avatarType") String avatarType,
                                                       @Body RequestBody body);

    // 注销删除用户
    @Headers("Content-Type: application/json")
    @DELETE("/v2/user-cancelled")
    Call<String> deleteUserCancelled();


    // 获取用户信息用户信息
    class UserInfoResponse {
        public int id; // 用户ID
        public String account; // 用户帐号
        @SerializedName("authorize_code")
        public String authorizeCode;
        public int age; // 年龄
        public String avatar; // 头像URL链接
        public String city; // 市
        public String nickname; // 用户昵称
        @SerializedName("corp_id")
        public String corpId;
        public String country; // 国家
        public String email; // 邮箱
        @SerializedName("create_date")
        public String createDate;
        public int gender;
        /**
         * Bound to the key given in the annotation, not to the field name. As a primitive boolean
         * it reads false when the key is absent.
         */
        @SerializedName("is_vaild")
        public boolean isValid;
        @SerializedName("other_open_id")
        public String otherOpenId;
        public String phone; // 手机号码
        public String province; // 省份
        @SerializedName("passwd_inited")
        public boolean pwdInitialized; // 密码是否初始化
        @SerializedName("qq_open_id")
        public String qqOpenId;
        @SerializedName("region_id")
        public int regionId;
        /**
         * Stays null rather than empty when the key is absent, so callers should check it before
         * iterating.
         */
        public List<String> tags;
        @SerializedName("wb_open_id")
        public String wbOpenId;
        @SerializedName("wx_open_id")
        public String wxOpenId;

        /**
         * Nested per-user notification settings. Its two lists mirror the setting and inform lists
         * that UserMessageApi.SettingRequest sends, but here they are read under different JSON
         * keys.
         */
        public Setting setting;
        public static class Setting {
            /**
             * The JSON key is message even though the Java name is plural. Each entry pairs a
             * message type with whether that type is received.
             */
            @SerializedName("message")
            public List<Message> messages;
            @SerializedName("message_inform")
            public List<MessageInform> messageInforms;

            public static class Message {
                public boolean receive;
                public XLinkRestfulEnum.MessageType type;
            }
            /**
             * Per-type enable switch for an inform channel, kept apart from Message's receive
             * flag.
             */
            public static class MessageInform {
                public boolean enable;
                public XLinkRestfulEnum.MessageInformType type;
            }
        }

        /**
         * Enum fields are decoded by the Gson instance in use. With default Gson, a name it cannot
         * map leaves the field null.
         */
        public XLinkRestfulEnum.UserSource source;
        public XLinkRestfulEnum.UserStatus status;
    }

    // 用户信息修改
    class UserRequest {
        /**
         * Boxed Integer, unlike the int in UserInfoResponse, so an unset age can stay null. Gson
         * by default omits null fields, letting putUser send only the values that were filled in.
         */
        public Integer age;
        public String avatar; // 头像URL链接
        public String city; // 市
        public String nickname; // 用户昵称
        public String country; // 国家
        /**
         * Boxed for the same reason as age: a primitive would always send 0.
         */
        public Integer gender;
        public String province; // 省份
        public String remark;
        /**
         * Left null, the list is omitted under Gson's default settings. An empty list would
         * instead be sent as [].
         */
        public List<String> tags;
    }

    // token刷新
    class TokenRefreshRequest {
        /**
         * The only field in the body posted to postUserTokenRefresh, which has no user_id segment.
         */
        @SerializedName("refresh_token")
        public String refreshToken;
    }

    // token刷新
    class TokenRefreshResponse {
        /**
         * Both tokens arrive in one response, so a caller that stores them can update both from
         * it.
         */
        @SerializedName("access_token")
        public String accessToken;
        /**
         * Kept as a String here, whereas UserAuthApi reads the same key as int, so any arithmetic
         * on it needs parsing first.
         */
        @SerializedName("expire_in")
        public String expireIn;
        @SerializedName("refresh_token")
        public String refreshToken;
    }

    // 修改密码
    class PasswordResetRequest {
        /**
         * Both passwords travel in one body to putUserPasswordReset, which has no user_id segment.
         */
        @SerializedName("new_password")
        public String newPassword;
        @SerializedName("old_password")
        public String oldPassword;
    }

    // 获取验证码:邮箱
    class EmailCaptchaRequest {
        public String email;
    }

    // 获取验证码:邮箱
    class EmailCaptchaResponse {
        /**
         * Only url is mapped from the captcha response. Gson ignores any other keys in the JSON.
         */
        public String url;
    }

    // 修改邮箱:邮箱
    class EmailVerifyCodeRequest {
        public String email;
        /**
         * Pairs the received captcha with the address. This body carries no password, unlike
         * UserEmailRequest.
         */
        public String captcha;
    }

    // 修改邮箱:邮箱
    class UserEmailRequest {
        public String email;
        public String password;
        /**
         * Read and written under the all-lowercase key verifycode.
         */
        @SerializedName("verifycode")
        public String verifyCode;
    }

    // 获取验证码:手机号
    class SmsCaptchaRequest {
        public String phone;
        /**
         * Zone and number go as two separate keys, phone_zone and phone, in every phone request
         * here.
         */
        @SerializedName("phone_zone")
        public String phoneZone;
    }

    // 获取验证码:手机号
    class SmsCaptchaResponse {
        public String url;
    }

    // 修改手机号
    class SmsVerifyCodeRequest {
        public String phone;
        @SerializedName("phone_zone")
        public String phoneZone;
        public String captcha;
    }

    // 修改手机号
    class UserPhoneRequest {
        public String phone;
        public String password;
        @SerializedName("phone_zone")
        public String phoneZone;
        @SerializedName("verifycode")
        public String verifyCode;
    }

    // 上报APP客户端信息
    class ClientInfoRequest {
        public String language;
        @SerializedName(value = "machine_type")
        public String machineype;
        @SerializedName(value = "operate_system")
        public XLinkRestfulEnum.OperateSystem operateSystem;
    }

    // 初始化用户手机密码
    class InitThirdPartyPhoneRequest {
        public String nickname;
        public String password;
        public String verifycode;
        public String phone;
        /**
         * These fields have no annotation, so the Java names verifycode and phone_zone are the
         * wire keys exactly as written.
         */
        public String phone_zone;
    }

    // 上传用户头像
    class AvatarUploadResponse {
        /**
         * Returned by postUserAvatarUpload. The image itself travels as the raw RequestBody, with
         * avatarType as a query string.
         */
        public String url;
    }
}
