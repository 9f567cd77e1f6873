/*
 * Wraps fourteen Retrofit service interfaces behind one facade whose public methods each forward
 * their arguments to a single service method and return the unexecuted Call, so the caller decides
 * whether to execute or enqueue it. The nested Builder first creates three Retrofit instances from
 * one base URL, each with its own OkHttpClient. On build() it creates every service from one of
 * two of them: the instance without the access-token interceptor serves app management, user auth,
 * third-party auth and plugin token checks, and the instance with it serves all the others. The
 * proxy copies the service references from the Builder when it is constructed and never reassigns
 * them. Only getSubscribeDeviceList, uploadAccountAvatar and xFileUpload do work of their own
 * before delegating.
 */
package cn.aldevia.restful.api.app;

import cn.aldevia.restful.HttpUtils;
import cn.aldevia.restful.NetworkClientProcessor;
import cn.aldevia.restful.XLinkAuthProvider;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.api.CommonQuery;
import cn.aldevia.restful.interceptor.XLinkAccessTokenInterceptor;
import cn.aldevia.restful.interceptor.XLinkHttpLoggingInterceptor;
import cn.aldevia.restful.json.ApplicationEnumJsonAdapter;
import cn.aldevia.restful.json.CommonQueryJsonAdapter;
import cn.aldevia.restful.json.DeviceFunctionJsonAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Instances come only from Builder.build(), since the constructor is private; the class holds no
 * state besides the service references, and each method only builds a Call without sending
 * anything.
 */
public class ApplicationApiProxy {
    /**
     * Builder.init assigns all fourteen services before the constructor reads them, so none is
     * null in a built proxy. mAppManageApi, mThirdPartyAuthApi, mUserAuthApi and
     * mPluginAuthFunctionApi send requests without XLinkAccessTokenInterceptor; the other ten send
     * them through it.
     */
    private AppManageApi mAppManageApi;
    private DeviceApi mDeviceApi;
    private HomeApi mHomeApi;
    private PushApi mPushApi;
    private ThirdPartyAuthApi mThirdPartyAuthApi;
    private ThirdPartyApi mThirdPartyApi;
    private UserAuthApi mUserAuthApi;
    private UserApi mUserApi;
    private UserMessageApi mUserMessageApi;
    private UserPropertyApi mUserPropertyApi;
    private XFileApi mXFileApi;
    private PluginAuthApi mPluginAuthApi;
    private PluginAuthFunctionApi mPluginAuthFunctionApi;
    private DataStatisticsApi mDataStatisticsApi;

    /**
     * Copies references, so the proxy and the Builder share the same service objects; reassigning
     * the Builder's public fields afterwards does not reach this instance.
     */
    private ApplicationApiProxy(Builder builder) {
        this.mAppManageApi = builder.mAppManageApi;
        this.mDeviceApi = builder.mDeviceApi;
        this.mHomeApi = builder.mHomeApi;
        this.mPushApi = builder.mPushApi;
        this.mThirdPartyAuthApi = builder.mThirdPartyAuthApi;
        this.mThirdPartyApi = builder.mThirdPartyApi;
        this.mUserAuthApi = builder.mUserAuthApi;
        this.mUserApi = builder.mUserApi;
        this.mUserMessageApi = builder.mUserMessageApi;
        this.mUserPropertyApi = builder.mUserPropertyApi;
        this.mXFileApi = builder.mXFileApi;
        this.mPluginAuthApi = builder.mPluginAuthApi;
        this.mPluginAuthFunctionApi = builder.mPluginAuthFunctionApi;
        this.mDataStatisticsApi = builder.mDataStatisticsApi;
    }

    /**
     * Home-service calls like this one use the access-token client, so every request passes
     * through XLinkAccessTokenInterceptor; homekey is forwarded unchanged.
     */
    public Call<String> acceptHomeInvite(String homekey, HomeApi.UserAcceptRequest bodyRequest) {
        return mHomeApi.postHomeUserAccept(homekey, bodyRequest);
    }

    /**
     * UserAuthApi is created from noAccessTokenRetrofit, so this call and every other UserAuthApi
     * call are sent without the token interceptor.
     */
    public Call<String> activateEmailAccount(UserAuthApi.EmailActivateRequest bodyRequest) {
        return mUserAuthApi.postUserEmailActivate(bodyRequest);
    }

    public Call<String> addHomeDevice(String homekey, HomeApi.DeviceAddRequest bodyRequest) {
        return mHomeApi.postHomeDeviceAdd(homekey, bodyRequest);
    }

    /**
     * The response body is parsed by the custom Gson from getGson; any enum fields of the types
     * registered there use their adapters.
     */
    public Call<HomeApi.MessageAddResponse> addInboxMessage(String homeKey, HomeApi.MessageAddRequest bodyRequest) {
        return mHomeApi.postHomeInboxMessageAdd(homeKey, bodyRequest);
    }

    /**
     * Delegates to posUserSmsAuth, the name the service uses; like the other UserAuthApi calls it
     * carries no interceptor-added token.
     */
    public Call<UserAuthApi.UserSmsAuthResponse> authorizeSmsUser(UserAuthApi.UserSmsAuthRequest bodyRequest) {
        return mUserAuthApi.posUserSmsAuth(bodyRequest);
    }

    /**
     * ThirdPartyAuthApi comes from the no-token Retrofit, so this and
     * authorizeThirdPartyUserAbroad run without XLinkAccessTokenInterceptor.
     */
    public Call<ThirdPartyAuthApi.AuthResponse> authorizeThirdPartyUser(ThirdPartyAuthApi.AuthRequest bodyRequest) {
        return mThirdPartyAuthApi.auth(bodyRequest);
    }

    public Call<ThirdPartyAuthApi.AuthAbroadResponse> authorizeThirdPartyUserAbroad(ThirdPartyAuthApi.AuthAbroadRequest bodyRequest) {
        return mThirdPartyAuthApi.authAbroad(bodyRequest);
    }

    /**
     * UserAuthResponse is parsed by Gson, because ScalarsConverterFactory only claims String and
     * primitive or boxed types and passes other types on.
     */
    public Call<UserAuthApi.UserAuthResponse> authorizeUser(UserAuthApi.UserAuthRequest bodyRequest) {
        return mUserAuthApi.postUserAuth(bodyRequest);
    }

    /**
     * ThirdPartyApi, unlike ThirdPartyAuthApi, is created from the access-token Retrofit, so
     * binding, unbinding and password initialisation for third-party users go through the token
     * interceptor while third-party sign-in does not.
     */
    public Call<String> bindForeignThirdUser(int userId, ThirdPartyApi.BindThirdForeignRequest bodyRequest) {
        return mThirdPartyApi.postUserBindThirdForeign(userId, bodyRequest);
    }

    public Call<String> bindThirdUser(int userId, ThirdPartyApi.BindThirdRequest bodyRequest) {
        return mThirdPartyApi.postUserBindThird(userId, bodyRequest);
    }

    public Call<String> cancelHomeInvite(String homekey, HomeApi.InviteCancelRequest bodyRequest) {
        return mHomeApi.postHomeInviteCancel(homekey, bodyRequest);
    }

    /**
     * The same HomeRequest type is used by updateHome, which adds the homekey and calls putHome
     * instead of postHome.
     */
    public Call<HomeApi.HomeResponse> createHome(HomeApi.HomeRequest bodyRequest) {
        return mHomeApi.postHome(bodyRequest);
    }

    /**
     * Call<String> results like this one are produced by ScalarsConverterFactory, added before
     * Gson in createRetrofit, so the response body arrives as raw text rather than parsed JSON.
     */
    public Call<String> deleteAllInboxMessages(String homeKey) {
        return mHomeApi.deleteHomeInboxAllMessages(homeKey);
    }

    public Call<String> deleteDeviceShareList(DeviceApi.ShareDeviceDeleteRequest bodyRequest) {
        return mDeviceApi.postShareDeviceDeletedList(bodyRequest);
    }

    /**
     * Takes only the device key; the share list deletion variant above sends a
     * ShareDeviceDeleteRequest body instead.
     */
    public Call<String> deleteDeviceShareRecord(String deviceKey) {
        return mDeviceApi.deleteShareDeviceMoreDelete(deviceKey);
    }

    /**
     * device_keys is handed to the service as an array; how it is encoded in the request comes
     * from DeviceApi's declaration of deleteDeviceSubscribedInfo.
     */
    public Call<String> deleteDeviceSubscribedInfo(int userid, int version, String[] device_keys) {
        return mDeviceApi.deleteDeviceSubscribedInfo(userid, version, device_keys);
    }

    public Call<String> deleteHome(String homekey) {
        return mHomeApi.deleteHome(homekey);
    }

    public Call<String> deleteHomeDevice(String homekey, int device_id) {
        return mHomeApi.deleteHomeDevice(homekey, device_id);
    }

    public Call<String> deleteHomeUser(String homekey, int userId) {
        return mHomeApi.deleteHomeUser(homekey, userId);
    }

    public Call<String> deleteHomesInvitation(HomeApi.InvitationDeleteRequest bodyRequest) {
        return mHomeApi.deleteHomesInvitationDelete(bodyRequest);
    }

    public Call<String> deleteInboxMessage(String homeKey, String messageId) {
        return mHomeApi.deleteHomeInboxMessage(homeKey, messageId);
    }

    /**
     * The varargs reach the service as a String[]: calling with no ids passes an empty array,
     * while an explicit (String[]) null is forwarded as null.
     */
    public Call<String> deleteMessage(int userId, String... message_ids) {
        return mUserMessageApi.postUserMessageDelete(userId, message_ids);
    }

    /**
     * Takes no argument at all, so the request is built from the service method alone plus
     * whatever the token interceptor adds.
     */
    public Call<String> deleteUserCancelled() {
        return mUserApi.deleteUserCancelled();
    }

    public Call<String> deleteUserProperty(int userId, String propertyKey) {
        return mUserPropertyApi.deleteUserProperty(userId, propertyKey);
    }

    public Call<String> denyHomeInvite(String homekey, HomeApi.UserDenyRequest bodyRequest) {
        return mHomeApi.postHomeUserDeny(homekey, bodyRequest);
    }

    /**
     * All four arguments go to DataStatisticsApi, which uses the access-token client;
     * StatisticFineness and StatisticMode values in request or response are converted by the
     * adapters registered in getGson.
     */
    public Call<DataStatisticsApi.SnapshotStatisticResponse> deviceSnapshotStatistic(String productKey, String deviceKey, int propertyLength, DataStatisticsApi.SnapshotStatisticRequest bodyRequest) {
        return mDataStatisticsApi.postSnapshotStatistic(productKey, deviceKey, propertyLength, bodyRequest);
    }

    /**
     * Calls the one-argument overload of getHomesDeviceAuthority; getHomeDeviceAuthorityList calls
     * the two-argument overload with a device id.
     */
    public Call<List<HomeApi.DeviceAuthorityResponse>> getAllHomeDeviceAuthorityList(String homekey) {
        return mHomeApi.getHomesDeviceAuthority(homekey);
    }

    /**
     * AppManageApi comes from the no-token Retrofit, so no XLinkAccessTokenInterceptor runs here
     * and app_token is passed to the service exactly as given.
     */
    public Call<AppManageApi.ApkLatestResponse> getApkNewVersion(String which, String app_token) {
        return mAppManageApi.getApkLatest(which, app_token);
    }

    public Call<List<DeviceApi.DataPointsResponse>> getDataPointList(String productKey) {
        return mDeviceApi.getProductDataPoints(productKey);
    }

    /**
     * Any CommonQuery.Query or CommonQuery.Order inside the request is written by the
     * CommonQueryJsonAdapter adapters registered in getGson instead of by field reflection.
     */
    public Call<CommonQuery.Response<DeviceApi.AlertLog>> getDeviceAlertLogs(String productKey, int deviceId, CommonQuery.Request bodyRequest) {
        return mDeviceApi.postProductDeviceAlertLogs(productKey, deviceId, bodyRequest);
    }

    public Call<DeviceApi.DeviceGeographyResponse> getDeviceGeography(String productKey, int deviceId) {
        return mDeviceApi.getProductDeviceGeography(productKey, deviceId);
    }

    public Call<DeviceApi.DeviceResponse> getDeviceInfo(String productKey, int device_id) {
        return mDeviceApi.getProductDevice(productKey, device_id);
    }

    public Call<DeviceApi.DeviceNewestVersionResponse> getDeviceNewestVersion(DeviceApi.DeviceNewestVersionRequest bodyRequest) {
        return mDeviceApi.postUpgradeDeviceNewestVersion(bodyRequest);
    }

    /**
     * The property data is returned as raw text through the Scalars converter, not as a parsed
     * object; getProductProperty behaves the same way.
     */
    public Call<String> getDeviceProperty(String productKey, int deviceId) {
        return mDeviceApi.getProductDeviceProperty(productKey, deviceId);
    }

    /**
     * Overloaded: this form calls getShareDeviceList with no body, while the form taking a
     * CommonQuery.Request at the end of the class calls postShareDeviceList.
     */
    public Call<List<DeviceApi.ShareDeviceItem>> getDeviceShareList() {
        return mDeviceApi.getShareDeviceList();
    }

    /**
     * Snapshot entries in the response are read by
     * DeviceFunctionJsonAdapter.DeviceSnapshotAdapter, which getGson binds to
     * DeviceSnapshotResponse.Snapshot.
     */
    public Call<DeviceApi.DeviceSnapshotResponse> getDeviceSnapshot(String productKey, int deviceId, DeviceApi.DeviceSnapshotRequest bodyRequest) {
        return mDeviceApi.postProductDeviceSnapshot(productKey, deviceId, bodyRequest);
    }

    public Call<DeviceApi.DeviceSubscribeUsersResponse> getDeviceSubscribeUserList(int user_id, int version) {
        return mDeviceApi.getDeviceSubscribeUsers(user_id, version);
    }

    public Call<DeviceApi.DeviceInfo> getDeviceSubscribedInfo(int userId, int device_id) {
        return mDeviceApi.getDeviceSubscribedInfo(userId, device_id);
    }

    /**
     * Same service method name as getAllHomeDeviceAuthorityList, but the two-argument overload
     * narrows the request with device_id.
     */
    public Call<List<HomeApi.DeviceAuthorityResponse>> getHomeDeviceAuthorityList(String homekey, int device_id) {
        return mHomeApi.getHomesDeviceAuthority(homekey, device_id);
    }

    public Call<HomeApi.HomeDevicesResponse> getHomeDeviceList(String homekey) {
        return mHomeApi.getHomeDevices(homekey);
    }

    public Call<HomeApi.InviteeListResponse> getHomeInviteeList(int userId) {
        return mHomeApi.getHomeInviteeList(userId);
    }

    public Call<HomeApi.InviterListResponse> getHomeInviterList(int userId) {
        return mHomeApi.getHomeInviterList(userId);
    }

    /**
     * The map is forwarded by reference, without copying or checking; its keys and values are
     * whatever the caller put in.
     */
    public Call<HomeApi.HomesResponse> getHomeList(Map<String, Object> queries) {
        return mHomeApi.getHomes(queries);
    }

    public Call<Map<String, HomeApi.HomeProperty>> getHomeProperty(String homeKey) {
        return mHomeApi.getHomeProperty(homeKey);
    }

    /**
     * The request is serialized with the custom Gson, so paging or ordering parts built from
     * CommonQuery types use the registered adapters.
     */
    public Call<CommonQuery.Response<HomeApi.InboxMessage>> getInboxMessageList(String homeKey, CommonQuery.Request bodyRequest) {
        return mHomeApi.postHomeInboxMessages(homeKey, bodyRequest);
    }

    public Call<CommonQuery.Response<UserMessageApi.MessageBroadcast>> getMessagesBroadcastList(int userId, CommonQuery.Request bodyRequest) {
        return mUserMessageApi.postUserMessagesBroadcast(userId, bodyRequest);
    }

    public Call<UserAuthApi.PasswordCaptchaResponse> getPasswordFoundCaptcha(UserAuthApi.PasswordCaptchaRequest bodyRequest) {
        return mUserAuthApi.postUserPasswordCaptcha(bodyRequest);
    }

    /**
     * PluginAuthApi is created from the access-token Retrofit, whereas PluginAuthFunctionApi, used
     * by validPluginToken, comes from the no-token one.
     */
    public Call<PluginAuthApi.ApplyTokenResponse> getPluginApplyToken(PluginAuthApi.ApplyTokenRequest bodyRequest) {
        return mPluginAuthApi.getApplyToken(bodyRequest);
    }

    public Call<String> getProductProperty(String productKey) {
        return mDeviceApi.getProductProperty(productKey);
    }

    public Call<AppManageApi.SplashWndListResponse> getSplashwndList(AppManageApi.SplashWndListRequest bodyRequest) {
        return mAppManageApi.postSplashWndList(bodyRequest);
    }

    /**
     * Builds the query map the service receives: version is always set, and filter is added only
     * when at least one device key is given, holding the keys joined with commas. For version 3
     * and keys "a","b","c" the map holds version=3 and filter="a,b,c"; with no keys or a null
     * array it holds only version=3.
     */
    public Call<DeviceApi.SubscribeDevicesResponse> getSubscribeDeviceList(int userid, int version, String... device_keys) {
        Map<String, Object> queries = new HashMap<>();
        queries.put("version", version);
        // Testing null first lets an explicit null array skip the filter instead of throwing; an
        // empty array also skips it, so no empty filter value is ever put in the map.
        if (device_keys != null && device_keys.length > 0) {
            StringBuilder sbForList = new StringBuilder();
            int size = device_keys.length;
            for (int i = 0; i < size; i++) {
                sbForList.append(device_keys[i]);
                // A comma follows every key except the last, so one key "a" gives "a" and two give
                // "a,b" with no trailing separator; a null entry is appended as the text null.
                if (i < size - 1) {
                    sbForList.append(",");
                }
            }
            queries.put("filter", sbForList.toString());
        }

        // userid travels as its own argument, separate from the version and filter entries in the
        // map.
        return mDeviceApi.getUserSubscribeDevices(userid, queries);
    }

    /**
     * Returns a plain list of Device entries, the nested type of SubscribeDevicesResponse, rather
     * than the wrapping response.
     */
    public Call<List<DeviceApi.SubscribeDevicesResponse.Device>> getSubscribedDeviceByGatewayId(int userId, int dId) {
        return mDeviceApi.getUserSubscribedDeviceByGatewayId(userId, dId);
    }

    public Call<UserApi.UserInfoResponse> getUserInfo(int userid) {
        return mUserApi.getUserInfo(userid);
    }

    public Call<CommonQuery.Response<UserMessageApi.Message>> getUserMessageList(int userId, CommonQuery.Request bodyRequest) {
        return mUserMessageApi.postUserMessages(userId, bodyRequest);
    }

    public Call<UserAuthApi.UserOpenInfoResponse> getUserOpenInfo(int userId) {
        return mUserAuthApi.getUserOpenInfo(userId);
    }

    /**
     * Reads without a key; the overload below passes propertyKey to the matching service overload,
     * and both return raw text.
     */
    public Call<String> getUserProperty(int userId) {
        return mUserPropertyApi.getUserProperty(userId);
    }

    public Call<String> getUserProperty(int userId, String propertyKey) {
        return mUserPropertyApi.getUserProperty(userId, propertyKey);
    }

    public Call<DeviceApi.ProductVDeviceResponse> getVDeviceData(String productKey, int deviceId) {
        return mDeviceApi.getProductVDevice(productKey, deviceId);
    }

    public Call<CommonQuery.Response<XFileApi.XFile>> getXFileList(CommonQuery.Request bodyRequest) {
        return mXFileApi.postXFileList(bodyRequest);
    }

    /**
     * UserApi uses the access-token client, so all user-profile, email and phone update calls here
     * pass through the token interceptor.
     */
    public Call<String> initThirdPartyPhoneRequest(int userId, UserApi.InitThirdPartyPhoneRequest bodyRequest) {
        return mUserApi.initThirdPartyUserPhone(userId, bodyRequest);
    }

    public Call<HomeApi.UserInviteResponse> inviteHomeUser(String homekey, HomeApi.UserInviteRequest bodyRequest) {
        return mHomeApi.postHomeUserInvite(homekey, bodyRequest);
    }

    /**
     * Keeps the service's pos prefix in its own name; like the other UserAuthApi calls it uses the
     * no-token client.
     */
    public Call<UserAuthApi.UserSmsCaptchaResponse> posUserSmsCaptcha(UserAuthApi.UserSmsCaptchaRequest bodyRequest) {
        return mUserAuthApi.posUserSmsCaptcha(bodyRequest);
    }

    public Call<String> posUserSmsVerifyCode(UserAuthApi.UserSmsVerifyCodeRequest bodyRequest) {
        return mUserAuthApi.posUserSmsVerifyCode(bodyRequest);
    }

    public Call<DeviceApi.DeviceInfo> postDeviceSubscribedInfo(int userId, int deviceId, DeviceApi.SubscribedInfo bodyRequest) {
        return mDeviceApi.postDeviceSubscribedInfo(userId, deviceId, bodyRequest);
    }

    /**
     * The wrapper type DeviceApi.ListResponse holds the DeviceInfo items; the query body is
     * serialized by the custom Gson.
     */
    public Call<DeviceApi.ListResponse<DeviceApi.DeviceInfo>> postQueryDeviceSubscribedInfos(int userId, DeviceApi.QueryDeviceInfos bodyRequest) {
        return mDeviceApi.postQueryDeviceSubscribedInfos(userId, bodyRequest);
    }

    public Call<DeviceApi.DeviceOnlineStateResponse> postQueryDevicesOnlineState(int userId, DeviceApi.DeviceOnlineStateRequest bodyRequest) {
        return mDeviceApi.postQueryDevicesOnlineState(userId, bodyRequest);
    }

    public Call<String> postUserMessageSetting(int userId, UserMessageApi.SettingRequest bodyRequest) {
        return mUserMessageApi.postUserMessageSetting(userId, bodyRequest);
    }

    /**
     * Alipush registration and its unregister pair below both use UserMessageApi on the
     * access-token client.
     */
    public Call<String> postUserRegisterAlipush(int userId, UserMessageApi.RegisterAlipushRequest bodyRequest) {
        return mUserMessageApi.postUserRegisterAlipush(userId, bodyRequest);
    }

    public Call<String> postUserUnregisterAlipush(int userId, UserMessageApi.UnregisterAlipushRequest bodyRequest) {
        return mUserMessageApi.postUserUnregisterAlipush(userId, bodyRequest);
    }

    /**
     * QR-code and serial-number subscription both go to DeviceApi on the access-token client,
     * differing in request type and service method.
     */
    public Call<DeviceApi.QRCodeSubscribeResponse> qrCodeSubscribeDevice(int user_id, DeviceApi.QRCodeSubscribeRequest bodyRequest) {
        return mDeviceApi.postUserQRCodeSubscribe(user_id, bodyRequest);
    }

    /**
     * refreshToken also runs over the access-token client, since UserApi comes from
     * hasAccessTokenRetrofit, so the token interceptor sees the refresh request too.
     */
    public Call<UserApi.TokenRefreshResponse> refreshToken(UserApi.TokenRefreshRequest bodyRequest) {
        return mUserApi.postUserTokenRefresh(bodyRequest);
    }

    /**
     * Email and phone registration and their captcha and verify-code steps below all use
     * UserAuthApi on the no-token client.
     */
    public Call<UserAuthApi.EmailRegisterResponse> registEmailAccount(UserAuthApi.EmailRegisterRequest bodyRequest) {
        return mUserAuthApi.postEmailRegister(bodyRequest);
    }

    public Call<UserAuthApi.PhoneRegisterResponse> registPhoneAccount(UserAuthApi.PhoneRegisterRequest bodyRequest) {
        return mUserAuthApi.postPhoneRegister(bodyRequest);
    }

    public Call<String> registerEmailVerifyCode(UserAuthApi.RegisterEmailVerifyCodeRequest bodyRequest) {
        return mUserAuthApi.postUserRegisterEmailVerifyCode(bodyRequest);
    }

    public Call<UserAuthApi.EmailVerifyCodeRegisterResponse> registerEmailVerifyCodeAccount(UserAuthApi.EmailVerifyCodeRegisterRequest bodyRequest) {
        return mUserAuthApi.postEmailVerifyCodeRegister(bodyRequest);
    }

    public Call<UserAuthApi.RegisterCaptchaResponse> registerPhoneCaptcha(UserAuthApi.RegisterCaptchaRequest bodyRequest) {
        return mUserAuthApi.postUserRegisterCaptcha(bodyRequest);
    }

    public Call<String> registerPhoneVerifyCode(UserAuthApi.RegisterVerifyCodeRequest bodyRequest) {
        return mUserAuthApi.postUserRegisterVerifyCode(bodyRequest);
    }

    public Call<String> sendEmailPasswordFound(UserAuthApi.EmailPasswordForgotRequest bodyRequest) {
        return mUserAuthApi.postUserEmailPasswordForgot(bodyRequest);
    }

    /**
     * Sends the new email with a PUT-named service method; the captcha and verify-code steps are
     * updateEmailCaptcha and updateEmailVerifyCode.
     */
    public Call<String> sendEmailUpdate(int userId, UserApi.UserEmailRequest bodyRequest) {
        return mUserApi.putUserEmail(userId, bodyRequest);
    }

    public Call<String> sendPasswordFound(UserAuthApi.PasswordForgotRequest bodyRequest) {
        return mUserAuthApi.postUserPasswordForgot(bodyRequest);
    }

    public Call<String> sendPasswordReset(UserAuthApi.PasswordFoundBackRequest bodyRequest) {
        return mUserAuthApi.postUserPasswordFoundBack(bodyRequest);
    }

    public Call<String> sendPhoneUpdate(int userId, UserApi.UserPhoneRequest bodyRequest) {
        return mUserApi.putUserPhone(userId, bodyRequest);
    }

    /**
     * Takes only the device id, unlike most device calls here, which also take a productKey.
     */
    public Call<String> setDeviceDataPoint(int deviceId, DeviceApi.DeviceDataPointRequest bodyRequest) {
        return mDeviceApi.postDeviceCommandDataPoint(deviceId, bodyRequest);
    }

    public Call<String> setDeviceGeography(String productKey, int deviceId, DeviceApi.DeviceGeographyRequest geographyRequest) {
        return mDeviceApi.putProductDeviceGeography(productKey, deviceId, geographyRequest);
    }

    /**
     * The property map is serialized by the custom Gson; values of enum types listed in getGson
     * use their adapters and all other values use Gson's defaults.
     */
    public Call<String> setDeviceProperty(String productKey, int deviceId, Map<String, Object> property) {
        return mDeviceApi.postProductDeviceProperty(productKey, deviceId, property);
    }

    public Call<String> setHomeProperty(String homeKey, Map<String, HomeApi.HomeProperty> bodyRequest) {
        return mHomeApi.postHomeProperty(homeKey, bodyRequest);
    }

    /**
     * Same array handling as deleteMessage: no ids gives an empty array and an explicit null array
     * is forwarded as null.
     */
    public Call<String> setMessageRead(int userId, String... message_ids) {
        return mUserMessageApi.postUserMessageRead(userId, message_ids);
    }

    /**
     * A String body is claimed by ScalarsConverterFactory before Gson sees it, so the property
     * text is sent as given rather than as a JSON-quoted string.
     */
    public Call<String> setUserProperty(int userId, String property) {
        return mUserPropertyApi.postUserProperty(userId, property);
    }

    /**
     * ShareDeviceRequest is written by DeviceFunctionJsonAdapter.ShareDeviceAdapter, which getGson
     * binds to that class.
     */
    public Call<DeviceApi.ShareDeviceResponse> shareDevice(DeviceApi.ShareDeviceRequest bodyRequest) {
        return mDeviceApi.postShareDevice(bodyRequest);
    }

    /**
     * Accept, cancel and deny each send their own request type to a separate DeviceApi method;
     * none carries a user id argument.
     */
    public Call<String> shareDeviceAccept(DeviceApi.ShareDeviceAcceptRequest bodyRequest) {
        return mDeviceApi.postShareDeviceAccept(bodyRequest);
    }

    public Call<String> shareDeviceCancel(DeviceApi.ShareDeviceCancelRequest bodyRequest) {
        return mDeviceApi.postShareDeviceCancel(bodyRequest);
    }

    public Call<String> shareDeviceDeny(DeviceApi.ShareDeviceDenyRequest bodyRequest) {
        return mDeviceApi.postShareDeviceDeny(bodyRequest);
    }

    public Call<DeviceApi.SnSubscribeResponse> snSubscribeDevice(int userId, DeviceApi.SnSubscribeRequest bodyRequest) {
        return mDeviceApi.postUserSnSubscribe(userId, bodyRequest);
    }

    public Call<String> thirdUserInitPwd(int userId, ThirdPartyApi.InitPwdRequest bodyRequest) {
        return mThirdPartyApi.postUserInitPwd(userId, bodyRequest);
    }

    public Call<String> unSubscribeDevice(int userId, DeviceApi.UnSubscribeRequest bodyRequest) {
        return mDeviceApi.postUserUnSubscribe(userId, bodyRequest);
    }

    public Call<String> unbindThirdUser(int userId, ThirdPartyApi.UnbindThirdRequest bodyRequest) {
        return mThirdPartyApi.postUserUnbindThird(userId, bodyRequest);
    }

    /**
     * Uses the same productKey and deviceId pair as getDeviceInfo, with a PUT-named service
     * method, and returns the same DeviceResponse type.
     */
    public Call<DeviceApi.DeviceResponse> updateDeviceInfo(String productKey, int deviceId, DeviceApi.DeviceRequest bodyRequest) {
        return mDeviceApi.putProductDevice(productKey, deviceId, bodyRequest);
    }

    public Call<UserApi.EmailCaptchaResponse> updateEmailCaptcha(int userId, UserApi.EmailCaptchaRequest bodyRequest) {
        return mUserApi.postUserEmailCaptcha(userId, bodyRequest);
    }

    public Call<String> updateEmailVerifyCode(int userId, UserApi.EmailVerifyCodeRequest bodyRequest) {
        return mUserApi.postUserEmailVerifyCode(userId, bodyRequest);
    }

    public Call<String> updateHome(String homekey, HomeApi.HomeRequest bodyRequest) {
        return mHomeApi.putHome(homekey, bodyRequest);
    }

    public Call<String> updateHomeDevicePermission(String homekey, HomeApi.DevicePermissionRequest bodyRequest) {
        return mHomeApi.putHomeDevicePermission(homekey, bodyRequest);
    }

    public Call<String> updateHomeUser(String homekey, int userId, HomeApi.HomeUserRequest bodyRequest) {
        return mHomeApi.putHomeUser(homekey, userId, bodyRequest);
    }

    public Call<String> updatePassword(UserApi.PasswordResetRequest bodyRequest) {
        return mUserApi.putUserPasswordReset(bodyRequest);
    }

    public Call<UserApi.SmsCaptchaResponse> updatePhoneCaptcha(int userId, UserApi.SmsCaptchaRequest bodyRequest) {
        return mUserApi.postUserPhoneSmsCaptcha(userId, bodyRequest);
    }

    public Call<String> updatePhoneVerifyCode(int userId, UserApi.SmsVerifyCodeRequest bodyRequest) {
        return mUserApi.postUserPhoneSmsVerifyCode(userId, bodyRequest);
    }

    public Call<String> updateUserInfo(int userId, UserApi.UserRequest bodyRequest) {
        return mUserApi.putUser(userId, bodyRequest);
    }

    /**
     * Same String handling as setUserProperty, but delegates to putUserProperty instead of
     * postUserProperty.
     */
    public Call<String> updateUserProperty(int userId, String property) {
        return mUserPropertyApi.putUserProperty(userId, property);
    }

    public Call<String> upgradeDevice(DeviceApi.UpgradeDeviceRequest bodyRequest) {
        return mDeviceApi.postUpgradeDevice(bodyRequest);
    }

    /**
     * Parses mediaTypeStr, rejects it if OkHttp cannot parse it, then passes its subtype as the
     * first service argument with a body of the raw bytes tagged with the full media type. For
     * "image/png" the service gets "png" and a body typed image/png.
     */
    public Call<UserApi.AvatarUploadResponse> uploadAccountAvatar(String mediaTypeStr, byte[] file) {
        MediaType mediaType = MediaType.parse(mediaTypeStr);
        // MediaType.parse returns null for text that is not a type/subtype pair, such as "png"
        // alone; this turns that into an IllegalArgumentException before any Call is built.
        if (mediaType == null) {
            throw new IllegalArgumentException("mediaType is not support.");
        }
        // MediaType.parse lower-cases the subtype, so "image/PNG" also yields "png".
        String type = mediaType.subtype();
        RequestBody body = RequestBody.create(mediaType, file);
        return mUserApi.postUserAvatarUpload(type, body);
    }

    public Call<String> uploadClientInfo(int userId, UserApi.ClientInfoRequest bodyRequest) {
        return mUserApi.postUserClientInfo(userId, bodyRequest);
    }

    public Call<CommonQuery.Response<UserMessageApi.MessageP2P>> userMessagesP2P(int userId, CommonQuery.Request bodyRequest) {
        return mUserMessageApi.postUserMessagesP2P(userId, bodyRequest);
    }

    public Call<DeviceApi.RegisterDeviceResponse> userRegisterDevice(int userId, DeviceApi.RegisterDeviceRequest bodyRequest) {
        return mDeviceApi.postUserRegisterDevice(userId, bodyRequest);
    }

    /**
     * PushApi uses the access-token client for both GCM register and unregister.
     */
    public Call<String> userRegisterGcm(int userId, PushApi.RegisterRequest bodyRequest) {
        return mPushApi.postUserGcmRegister(userId, bodyRequest);
    }

    public Call<String> userSendMessages(int userId, UserMessageApi.SendMessagesRequest bodyRequest) {
        return mUserMessageApi.postUserSendMessages(userId, bodyRequest);
    }

    public Call<String> userSetNotDisturb(int userId, List<UserMessageApi.NotDisturbRequest> bodyRequest) {
        return mUserMessageApi.postUserSendNotDisturb(userId, bodyRequest);
    }

    public Call<String> userSubscribeBluetooth(int userId, DeviceApi.SubscribeBluetoothRequest bodyRequest) {
        return mDeviceApi.postUserSubscribeBluetooth(userId, bodyRequest);
    }

    public Call<String> userUnregisterGcm(int userId, PushApi.UnregisterRequest bodyRequest) {
        return mPushApi.postUserGcmUnregister(userId, bodyRequest);
    }

    /**
     * PluginAuthFunctionApi comes from the no-token Retrofit, so token validation is sent without
     * XLinkAccessTokenInterceptor.
     */
    public Call<PluginAuthFunctionApi.ValidTokenResponse> validPluginToken(PluginAuthFunctionApi.ValidTokenRequest bodyRequest) {
        return mPluginAuthFunctionApi.verifyToken(bodyRequest);
    }

    public Call<UserAuthApi.VerifyCodeVerifyResponse> verifyPhoneVerifyCode(UserAuthApi.VerifyCodeVerifyRequest bodyRequest) {
        return mUserAuthApi.postUserVerifyCodeVerify(bodyRequest);
    }

    /**
     * The file_key is forwarded as is; the upload counterpart below does its own encoding.
     */
    public Call<XFileApi.XFileDownloadResponse> xFileDownload(String file_key) {
        return mXFileApi.getXFileDownload(file_key);
    }

    /**
     * Applies the same media-type check as uploadAccountAvatar, then turns bodyRequest into JSON,
     * passes that text through HttpUtils.uploadRequestToBase64 and sends the result as the first
     * service argument, with the bytes as the body. The check comes first, so a bad media type
     * throws before anything is serialized.
     */
    public Call<XFileApi.XFileUploadResponse> xFileUpload(String mediaTypeStr, byte[] file, XFileApi.XFileUploadRequest bodyRequest) {
        MediaType mediaType = MediaType.parse(mediaTypeStr);
        if (mediaType == null) {
            throw new IllegalArgumentException("mediaType is not support.");
        }
        // The JSON comes from new Gson(), not from getGson, so none of the custom enum or query
        // adapters apply to XFileUploadRequest here; a null bodyRequest serializes as the text
        // null.
        String base64 = HttpUtils.uploadRequestToBase64(new Gson().toJson(bodyRequest));
        RequestBody body = RequestBody.create(mediaType, file);
        return mXFileApi.postXFileUpload(base64, body);
    }

    /**
     * The constructor does all the network setup. build() can be called more than once; each call
     * creates fresh service proxies over the same Retrofit instances and OkHttpClients.
     */
    public static class Builder {
        // basic information
        private Retrofit baseRetrofit;
        // do not has access token
        private Retrofit noAccessTokenRetrofit;
        // has access token
        private Retrofit hasAccessTokenRetrofit;
        /**
         * Public, and null until build() runs init; init overwrites every one of these fields, so
         * values assigned here before build() are replaced.
         */
        public AppManageApi mAppManageApi;
        public DeviceApi mDeviceApi;
        public HomeApi mHomeApi;
        public PushApi mPushApi;
        public ThirdPartyAuthApi mThirdPartyAuthApi;
        public ThirdPartyApi mThirdPartyApi;
        public UserAuthApi mUserAuthApi;
        public UserApi mUserApi;
        public UserMessageApi mUserMessageApi;
        public UserPropertyApi mUserPropertyApi;
        public XFileApi mXFileApi;
        public PluginAuthApi mPluginAuthApi;
        public PluginAuthFunctionApi mPluginAuthFunctionApi;
        public DataStatisticsApi mDataStatisticsApi;

        /**
         * Creates all three Retrofit instances eagerly, each with its own OkHttpClient, so a
         * non-null processor has processorClient called three times, once per client builder.
         */
        public Builder(String defaultBaseUrl, XLinkAuthProvider authProvider, NetworkClientProcessor processor, boolean isDebug) {
            this.baseRetrofit = createRetrofit(defaultBaseUrl, processor);
            this.noAccessTokenRetrofit = createRetrofit(defaultBaseUrl, authProvider, processor, isDebug, false);
            this.hasAccessTokenRetrofit = createRetrofit(defaultBaseUrl, authProvider, processor, isDebug, true);
        }

        /**
         * productPlatform is never read; construction is identical to the four-argument
         * constructor.
         */
        @Deprecated
        public Builder(String defaultBaseUrl, int productPlatform, XLinkAuthProvider authProvider, NetworkClientProcessor processor, boolean isDebug) {
            this.baseRetrofit = createRetrofit(defaultBaseUrl, processor);
            this.noAccessTokenRetrofit = createRetrofit(defaultBaseUrl, authProvider, processor, isDebug, false);
            this.hasAccessTokenRetrofit = createRetrofit(defaultBaseUrl, authProvider, processor, isDebug, true);
        }

        /**
         * Builds baseRetrofit. Its Gson is the library default with none of the adapters from
         * getGson. Its client always gets the logging interceptor and never the token interceptor,
         * whatever isDebug the Builder received.
         */
        private Retrofit createRetrofit(String mDefaultBaseUrl, NetworkClientProcessor processor) {
            return new Retrofit.Builder().baseUrl(mDefaultBaseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(this.getOkHttpClient(null, processor, true, false))
                    .build();
        }

        /**
         * Converter order matters: Retrofit asks factories in the order added, so
         * ScalarsConverterFactory handles String and primitive bodies and responses and the custom
         * Gson handles everything else.
         */
        private Retrofit createRetrofit(String defaultBaseUrl, XLinkAuthProvider authProvider, NetworkClientProcessor processor, boolean isDebug, boolean includeAccessToken) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(defaultBaseUrl);
            builder.addConverterFactory(ScalarsConverterFactory.create());
            builder.addConverterFactory(GsonConverterFactory.create(this.getGson()));
            builder.client(getOkHttpClient(authProvider, processor, isDebug, includeAccessToken));
            return builder.build();
        }

        /**
         * Builds a new Gson on each call, so the two access clients get separate but identically
         * configured instances; registerTypeAdapter binds the exact class given, so each adapter
         * applies to that type only.
         */
        private Gson getGson() {
            GsonBuilder builder = new GsonBuilder();
            // Query and Order objects inside any CommonQuery.Request go through these adapters
            // rather than Gson's field reflection.
            builder.registerTypeAdapter(CommonQuery.Query.class, new CommonQueryJsonAdapter.QueryAdapter());
            builder.registerTypeAdapter(CommonQuery.Order.class, new CommonQueryJsonAdapter.OrderAdapter());
            builder.registerTypeAdapter(DeviceApi.ProductVDeviceResponse.class, new DeviceFunctionJsonAdapter.ProductVDeviceAdapter())
                    .registerTypeAdapter(DeviceApi.DeviceSnapshotResponse.Snapshot.class, new DeviceFunctionJsonAdapter.DeviceSnapshotAdapter())
                    .registerTypeAdapter(DeviceApi.ShareDeviceRequest.class, new DeviceFunctionJsonAdapter.ShareDeviceAdapter());
            // Each enum type gets its own adapter; an enum type used in a request or response but
            // absent from this list falls back to Gson's default enum handling, which uses
            // constant names or their SerializedName values.
            builder.registerTypeAdapter(XLinkRestfulEnum.DeviceAuthority.class, new ApplicationEnumJsonAdapter.DeviceAuthorityAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.Sort.class, new ApplicationEnumJsonAdapter.SortAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.UserSource.class, new ApplicationEnumJsonAdapter.UserSourceAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.UserStatus.class, new ApplicationEnumJsonAdapter.UserStatusAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.LocalLang.class, new ApplicationEnumJsonAdapter.LocalLangAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.OperateSystem.class, new ApplicationEnumJsonAdapter.OperateSystemAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.MessageType.class, new ApplicationEnumJsonAdapter.MessageTypeAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.MessageInformType.class, new ApplicationEnumJsonAdapter.MessageInformTypeAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.ShareMode.class, new ApplicationEnumJsonAdapter.ShareModeAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.ShareStatus.class, new ApplicationEnumJsonAdapter.ShareStatusAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.DeviceSubscribeRole.class, new ApplicationEnumJsonAdapter.DeviceSubscribeRoleAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.SubscribeSource.class, new ApplicationEnumJsonAdapter.SubscribeSourceAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.DataPointType.class, new ApplicationEnumJsonAdapter.DataPointTypeAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.CreatorType.class, new ApplicationEnumJsonAdapter.CreatorTypeAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.DataPointSource.class, new ApplicationEnumJsonAdapter.DataPointSourceAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.OwnerType.class, new ApplicationEnumJsonAdapter.OwerTypeAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.NotifyType.class, new ApplicationEnumJsonAdapter.NotifyTypeAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.BroadcastMessageType.class, new ApplicationEnumJsonAdapter.BroadcastMessageTypeAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.BroadcastActionType.class, new ApplicationEnumJsonAdapter.BroadcastActionTypeAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.OauthVersion.class, new ApplicationEnumJsonAdapter.OauthVersionAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.HomeType.class, new ApplicationEnumJsonAdapter.HomeTypeAdapter()).
                    registerTypeAdapter(XLinkRestfulEnum.HomeUserType.class, new ApplicationEnumJsonAdapter.HomeUserTypeAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.InvitationStatus.class, new ApplicationEnumJsonAdapter.InvitationStatusAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.InboxMessageType.class, new ApplicationEnumJsonAdapter.InboxMessageTypeAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.MessageCreatorType.class, new ApplicationEnumJsonAdapter.MessageCreatorTypeAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.InvitationType.class, new ApplicationEnumJsonAdapter.InvitationTypeAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.PluginRole.class, new ApplicationEnumJsonAdapter.PluginRoleAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.StatisticFineness.class, new ApplicationEnumJsonAdapter.StatisticFinenessAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.StatisticMode.class, new ApplicationEnumJsonAdapter.StatisticModeAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.PushMessageOpenType.class, new ApplicationEnumJsonAdapter.PushMessageOpenTypeAdapter())
                    .registerTypeAdapter(XLinkRestfulEnum.PushMessageNotifyType.class, new ApplicationEnumJsonAdapter.PushMessageNotifyTypeAdapter());

            return builder.create();
        }

        /**
         * The processor configures the builder first, then the token interceptor is added, then
         * the logging one. OkHttp runs application interceptors in the order added, so any the
         * processor added run first and logging runs after the token interceptor.
         */
        private OkHttpClient getOkHttpClient(XLinkAuthProvider authProvider, NetworkClientProcessor processor, boolean isDebug, boolean includeAccessToken) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            // A null processor skips customization, leaving OkHttp defaults plus the interceptors
            // added below.
            if (processor != null) {
                processor.processorClient(httpClientBuilder);
            }
            // authProvider is only used to build the token interceptor, so it may be null when
            // includeAccessToken is false, as it is for baseRetrofit.
            if (includeAccessToken) {
                httpClientBuilder.addInterceptor(new XLinkAccessTokenInterceptor(authProvider));
            }
            if (isDebug) {
                // For the two access clients this depends on the Builder's isDebug flag; for
                // baseRetrofit it is always added.
                XLinkHttpLoggingInterceptor interceptor = new XLinkHttpLoggingInterceptor(new XLinkRestful.RetrofitLoggerImpl());
                interceptor.setLevel(XLinkHttpLoggingInterceptor.Level.BODY);
                httpClientBuilder.addInterceptor(interceptor);
            }
            return httpClientBuilder.build();
        }

        /**
         * Splits services by credential: the four created from noAccessTokenRetrofit never pass
         * through the token interceptor and the ten from hasAccessTokenRetrofit always do. Moving
         * a service between groups changes whether its requests get that interceptor.
         */
        private void init() {
            this.mAppManageApi = getNoAccessTokenRetrofit().create(AppManageApi.class);
            this.mThirdPartyAuthApi = getNoAccessTokenRetrofit().create(ThirdPartyAuthApi.class);
            this.mUserAuthApi = getNoAccessTokenRetrofit().create(UserAuthApi.class);
            this.mPluginAuthFunctionApi = getNoAccessTokenRetrofit().create(PluginAuthFunctionApi.class);

            this.mDeviceApi = getHasAccessTokenRetrofit().create(DeviceApi.class);
            this.mHomeApi = getHasAccessTokenRetrofit().create(HomeApi.class);
            this.mPushApi = getHasAccessTokenRetrofit().create(PushApi.class);
            this.mThirdPartyApi = getHasAccessTokenRetrofit().create(ThirdPartyApi.class);
            this.mUserApi = getHasAccessTokenRetrofit().create(UserApi.class);
            this.mUserMessageApi = getHasAccessTokenRetrofit().create(UserMessageApi.class);
            this.mUserPropertyApi = getHasAccessTokenRetrofit().create(UserPropertyApi.class);
            this.mXFileApi = getHasAccessTokenRetrofit().create(XFileApi.class);
            this.mPluginAuthApi = getHasAccessTokenRetrofit().create(PluginAuthApi.class);
            this.mDataStatisticsApi = getHasAccessTokenRetrofit().create(DataStatisticsApi.class);
        }

        /**
         * init must run before the constructor because the constructor reads the service fields;
         * calling build() again reruns init and returns a new proxy with new service objects.
         */
        public ApplicationApiProxy build() {
            init();
            return new ApplicationApiProxy(this);
        }

        /**
         * Returns baseRetrofit, from which init creates no service.
         */
        public Retrofit getBaseRetrofit() {
            return baseRetrofit;
        }

        /**
         * A service created from this instance shares its OkHttpClient, interceptors and custom
         * Gson with the services made in init.
         */
        public Retrofit getHasAccessTokenRetrofit() {
            return hasAccessTokenRetrofit;
        }

        public Retrofit getNoAccessTokenRetrofit() {
            return noAccessTokenRetrofit;
        }
    }

    /**
     * POST form of getDeviceShareList taking a CommonQuery.Request whose Query and Order parts use
     * the custom adapters; the no-argument form earlier calls getShareDeviceList instead.
     */
    public Call<CommonQuery.Response<DeviceApi.ShareDeviceItem>> getDeviceShareList(CommonQuery.Request queryRequest) {
        return mDeviceApi.postShareDeviceList(queryRequest);
    }
}
