/*
 * Builds ready-to-run HTTP requests for user login, token refresh, user properties, device
 * subscription and home device endpoints, each returned as an HttpRunnable that the caller runs or
 * enqueues. Every public builder picks one of two transports. One is a hand-built request from
 * HttpConfig whose response text is parsed by Gson or kept as a string. The other is a call from
 * XLinkRestful's application API wrapped in a RestHttpRunnable. isUseJavaHttp makes the choice
 * from a one-shot flag set by asJavaHttpRequest or from the SDK config, and each builder clears
 * the flag before it returns. mergeMultiHttpRequests enqueues a list of runnables and uses
 * HttpRunnableResult to count completions and report one combined outcome.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.restful.api.app.ThirdPartyAuthApi;
import cn.aldevia.restful.api.app.UserApi;
import cn.aldevia.restful.api.app.UserAuthApi;
import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.http.HttpCallback;
import cn.aldevia.sdk.common.http.HttpConfig;
import cn.aldevia.sdk.common.http.HttpConvertable;
import cn.aldevia.sdk.common.http.HttpRequest;
import cn.aldevia.sdk.common.http.HttpResponse;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.common.http.def.StringConverter;
import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.java.inner.PairingReadable;
import cn.aldevia.sdk.v5.base.GsonHelper;
import cn.aldevia.sdk.v5.base.RestHttpRunnable;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.google.gson.reflect.TypeToken;

/**
 * A single-constant enum gives one shared instance, so the tempUsingJavaHttp flag on it is shared
 * by every caller of every builder.
 */
public enum XLinkHttpProxy {

    INSTANCE;

    /**
     * Returns the same object as INSTANCE, for callers that prefer an accessor to the constant.
     */
    public static XLinkHttpProxy getInstance() {
        return INSTANCE;
    }

    public static final String TAG = "XLinkHttpMananger";

    /**
     * 是否用 JavaHttp 执行这次请求
     */
    private boolean isUseJavaHttp() {
        // True when either the one-shot override or the SDK-wide config asks for the Java path.
        // The config is read afresh on every call, so a config change takes effect from the next
        // builder call.
        return tempUsingJavaHttp || XLinkSDK.getConfig().isUseJavaHttp();
    }

    /**
     * 重置临时的 JavaHttp 请求标记
     */
    private void resetHttpTag() {
        // Each builder calls this after choosing its branch. Without it, one asJavaHttpRequest
        // call would force the Java path for every later builder call.
        tempUsingJavaHttp = false;
    }

    /**
     * One-shot override. asJavaHttpRequest sets it, isUseJavaHttp reads it and resetHttpTag clears
     * it. It is a plain field on the single enum instance.
     */
    private boolean tempUsingJavaHttp = false;

    /**
     * Returns this so the override chains into a builder. For example,
     * asJavaHttpRequest().getUserInfo(7) builds a GET of host + /v2/user/7, and the flag is false
     * again once getUserInfo returns.
     */
    public XLinkHttpProxy asJavaHttpRequest() {
        tempUsingJavaHttp = true;
        return this;
    }

    /**
     * Builds, without sending, the SMS-code login request for /v2/user_auth_sms. Unlike most
     * Java-path builders here, it adds no Access-Token header.
     */
    public
    @NotNull
    HttpRunnable<UserAuthApi.UserSmsAuthResponse> authorizeSmsUser(@NotNull String corpId,
                                                                    @NotNull String phone,
                                                                    @Nullable String code,
                                                                    @Nullable String phoneZone,
                                                                    @Nullable String resource) {
        HttpRunnable<UserAuthApi.UserSmsAuthResponse> httpRunnable;
        if (isUseJavaHttp()) {
            String url = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost() + "/v2/user_auth_sms";
            // The five values go as form fields, and the SMS code travels under the key
            // verifycode. The nullable ones are handed to addPostParam as they come.
            httpRunnable = HttpConfig.newPostRequest()
                    .setUrl(url)
                    .addPostParam("corp_id", corpId)
                    .addPostParam("phone", phone)
                    .addPostParam("verifycode", code)
                    .addPostParam("phone_zone", phoneZone)
                    .addPostParam("resource", resource)
                    .createHttpRunnable(UserAuthApi.UserSmsAuthResponse.class)
                    .setResponseConverter(new HttpConvertable<UserAuthApi.UserSmsAuthResponse>() {

                        @Override
                        public UserAuthApi.UserSmsAuthResponse onResponseConvert(@NotNull HttpRunnable<UserAuthApi.UserSmsAuthResponse> runnable, @NotNull HttpResponse<UserAuthApi.UserSmsAuthResponse> httpResponse, @NotNull String responseStr) {
                            // Parses the raw body with the shared default Gson into the response
                            // class. The runnable and response arguments are not consulted.
                            return GsonHelper.getDefaultGson().fromJson(responseStr, UserAuthApi.UserSmsAuthResponse.class);
                        }
                    });
        } else {
            // The REST path puts the same five values into a request object and hands it to the
            // application API instead of building form fields.
            UserAuthApi.UserSmsAuthRequest smsAuthRequest = new UserAuthApi.UserSmsAuthRequest();
            smsAuthRequest.corpId = corpId;
            smsAuthRequest.phone = phone;
            smsAuthRequest.phoneZone = phoneZone;
            smsAuthRequest.resource = resource;
            smsAuthRequest.verifycode = code;

            // Wrapping the Restful call in RestHttpRunnable lets both branches return the same
            // HttpRunnable type to the caller.
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().authorizeSmsUser(smsAuthRequest));
        }

        // Runs after either branch, so an override set just before this call affects this call
        // only.
        resetHttpTag();
        return httpRunnable;
    }

    /**
     * Builds the login request for a third-party account at /v2/user_auth_third. sourceValue is a
     * raw number that the two branches treat differently.
     */
    public
    @NotNull
    HttpRunnable<ThirdPartyAuthApi.AuthResponse> authorizeThirdPartUser(@NotNull String corpId,
                                                                        @NotNull String openId,
                                                                        @NotNull String accessToken,
                                                                        @Nullable String name,
                                                                        int sourceValue,
                                                                        @Nullable String resource) {
        HttpRunnable<ThirdPartyAuthApi.AuthResponse> httpRunnable;
        if (isUseJavaHttp()) {
            String url = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost() + "/v2/user_auth_third";
            // setRequestMethod("POST") repeats the method of newPostRequest. The current user's
            // access token is read now, when the request is built, and attached as a header.
            httpRunnable = HttpConfig.newPostRequest()
                    .setRequestMethod("POST")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .addPostParam("corp_id", corpId)
                    .addPostParam("open_id", openId)
                    .addPostParam("access_token", accessToken)
                    .addPostParam("name", name == null ? "" : name)
                    .addPostParam("source", String.valueOf(sourceValue))
                    .addPostParam("resource", resource)
                    .createHttpRunnable(ThirdPartyAuthApi.AuthResponse.class)
                    .setResponseConverter(new HttpConvertable<ThirdPartyAuthApi.AuthResponse>() {
                        @Override
                        public ThirdPartyAuthApi.AuthResponse onResponseConvert(HttpRunnable<ThirdPartyAuthApi.AuthResponse> runnable,
                                                                                HttpResponse<ThirdPartyAuthApi.AuthResponse> httpResponse,
                                                                                String responseStr) {
                            return GsonHelper.getDefaultGson().fromJson(responseStr, ThirdPartyAuthApi.AuthResponse.class);
                        }
                    });
        } else {
            // The REST path needs the enum constant. Every UserSource value is scanned for one
            // whose getValue equals sourceValue, and the loop has no break, so the last matching
            // constant is kept.
            XLinkRestfulEnum.UserSource source = null;
            for (XLinkRestfulEnum.UserSource enumData : XLinkRestfulEnum.UserSource.values()) {
                if (enumData.getValue() == sourceValue) {
                    source = enumData;
                }
            }
            // A number that matches no constant falls back to OTHER, so an unknown source is still
            // sent, as OTHER rather than as its number.
            if (source == null) {
                source = XLinkRestfulEnum.UserSource.OTHER;
            }
            ThirdPartyAuthApi.AuthRequest authRequest = new ThirdPartyAuthApi.AuthRequest();
            authRequest.corpId = corpId;
            authRequest.accessToken = accessToken;
            authRequest.openId = openId;
            authRequest.source = source;
            authRequest.name = name;
            authRequest.resource = resource;
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().authorizeThirdPartyUser(authRequest));
        }

        resetHttpTag();
        return httpRunnable;
    }

    /**
     * Builds the password login request for /v2/user_auth. Phone with phone zone, or email,
     * identifies the account, and both fields are sent even when null.
     */
    public
    @NotNull
    HttpRunnable<UserAuthApi.UserAuthResponse> authorizeUser(@NotNull String corpId,
                                                             @Nullable String phone,
                                                             @Nullable String phoneZone,
                                                             @Nullable String email,
                                                             @NotNull String password,
                                                             @Nullable String resource) {
        HttpRunnable<UserAuthApi.UserAuthResponse> httpRunnable;
        if (isUseJavaHttp()) {
            String url = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost() + "/v2/user_auth";
            // Like the other authenticated builders, it reads the current access token when built
            // and sets it as the Access-Token header beside the form fields.
            httpRunnable = HttpConfig.newPostRequest()
                    .setRequestMethod("POST")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .addPostParam("corp_id", corpId)
                    .addPostParam("phone", phone)
                    .addPostParam("phone_zone", phoneZone)
                    .addPostParam("password", password)
                    .addPostParam("email", email)
                    .addPostParam("resource", resource)
                    .createHttpRunnable(UserAuthApi.UserAuthResponse.class)
                    .setResponseConverter(new HttpConvertable<UserAuthApi.UserAuthResponse>() {
                        @Override
                        public UserAuthApi.UserAuthResponse onResponseConvert(HttpRunnable<UserAuthApi.UserAuthResponse> runnable,
                                                                              HttpResponse<UserAuthApi.UserAuthResponse> httpResponse,
                                                                              String responseStr) {
                            return GsonHelper.getDefaultGson().fromJson(responseStr, UserAuthApi.UserAuthResponse.class);
                        }
                    });
        } else {
            // The REST path copies the same six values into a UserAuthRequest field by field.
            UserAuthApi.UserAuthRequest authRequest = new UserAuthApi.UserAuthRequest();
            authRequest.corpId = corpId;
            authRequest.email = email;
            authRequest.phone = phone;
            authRequest.password = password;
            authRequest.resource = resource;
            authRequest.phoneZone = phoneZone;
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().authorizeUser(authRequest));
        }

        resetHttpTag();
        return httpRunnable;
    }

    /**
     * Builds the request on /v2/user/{userId}/subscribe/info/{deviceId} that takes the pairing
     * entry off a subscribed device's info. The reply body is returned as a string.
     */
    public
    @NotNull
    HttpRunnable<String> deleteDeviceSubscribedInfo(int userId, int deviceId) {
        HttpRunnable<String> httpRunnable;
        if (isUseJavaHttp()) {
            String url = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost() + "/v2/user/"
                    + userId + "/subscribe/info/"
                    + deviceId;
            // The body is a one-element JSON array holding "pairing", and the REST branch passes
            // the same single entry as a String array.
            JSONArray param = new JSONArray();
            param.put("pairing");
            // The request starts from newGetRequest, is switched to PUT and carries the JSON array
            // as its body, and StringConverter turns the response into a String.
            httpRunnable = HttpConfig.newGetRequest()
                    .setRequestMethod("PUT")
                    .setUrl(url)
                    .setPostJson(param)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .createHttpRunnable(String.class)
                    .setResponseConverter(new StringConverter());
        } else {
            httpRunnable = new RestHttpRunnable<>(
                    XLinkRestful.getApplicationApi().deleteDeviceSubscribedInfo(userId, deviceId, new String[]{"pairing"}));
        }
        resetHttpTag();
        return httpRunnable;
    }

    /**
     * Builds a GET of /v2/product/{productId}/datapoints that yields the product's data point
     * definitions as a list.
     */
    public
    @NotNull
    HttpRunnable<List<DeviceApi.DataPointsResponse>> getDataPointMetaInfo(@NotNull String productId) {
        HttpRunnable<List<DeviceApi.DataPointsResponse>> httpRunnable;
        if (isUseJavaHttp()) {
            String url = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost() + "/v2/product/"
                    + productId + "/datapoints";
            httpRunnable = HttpConfig.newGetRequest()
                    .setRequestMethod("GET")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .<List<DeviceApi.DataPointsResponse>>createHttpRunnable(null)
                    .setResponseConverter(new HttpConvertable<List<DeviceApi.DataPointsResponse>>() {
                        @Override
                        public List<DeviceApi.DataPointsResponse> onResponseConvert(HttpRunnable<List<DeviceApi.DataPointsResponse>> runnable,
                                                                                    HttpResponse<List<DeviceApi.DataPointsResponse>> httpResponse,
                                                                                    String responseStr) {
                            // The anonymous TypeToken subclass keeps List<DataPointsResponse> at
                            // runtime, so Gson builds DataPointsResponse elements instead of
                            // generic maps.
                            Type type = new TypeToken<List<DeviceApi.DataPointsResponse>>() {
                            }.getType();
                            // fromJson with a Type returns an unchecked generic result, hence the
                            // explicit cast to the list type.
                            return (List<DeviceApi.DataPointsResponse>) GsonHelper.getDefaultGson().fromJson(responseStr, type);
                        }
                    });

        } else {
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().getDataPointList(productId));
        }
        resetHttpTag();
        return httpRunnable;
    }

    /**
     * Builds a GET of the subscribed-info resource for one device of one user, parsed into
     * DeviceInfo. It uses the same URL as the delete and set builders.
     */
    public
    @NotNull
    HttpRunnable<DeviceApi.DeviceInfo> getDeviceSubscribedInfo(int userId,
                                                               int deviceId) {
        HttpRunnable<DeviceApi.DeviceInfo> httpRunnable;
        if (isUseJavaHttp()) {
            // For example, userId 5 and deviceId 12 give host + /v2/user/5/subscribe/info/12.
            String url = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost() + "/v2/user/"
                    + userId + "/subscribe/info/"
                    + deviceId;
            httpRunnable = HttpConfig.newGetRequest()
                    .setRequestMethod("GET")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .createHttpRunnable(DeviceApi.DeviceInfo.class)
                    .setResponseConverter(new HttpConvertable<DeviceApi.DeviceInfo>() {
                        @Override
                        public DeviceApi.DeviceInfo onResponseConvert(HttpRunnable<DeviceApi.DeviceInfo> runnable,
                                                                      HttpResponse<DeviceApi.DeviceInfo> httpResponse,
                                                                      String responseStr) {
                            return GsonHelper.getDefaultGson().fromJson(responseStr, DeviceApi.DeviceInfo.class);
                        }
                    });
        } else {
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().getDeviceSubscribedInfo(userId, deviceId));
        }
        resetHttpTag();
        return httpRunnable;
    }

    /**
     * Fetches subscribed info for several devices in one POST. deviceId is a varargs array, so
     * callers can pass ids one by one or as an array.
     */
    public
    @NotNull
    HttpRunnable<DeviceApi.ListResponse<DeviceApi.DeviceInfo>> getDeviceSubscribedInfoList(int userId, @NotNull int... deviceId) {
        HttpRunnable<DeviceApi.ListResponse<DeviceApi.DeviceInfo>> httpRunnable;
        if (isUseJavaHttp()) {
            // For example, userId 5 posts to host + /v2/user/5/subscribe/infos, with the id array
            // placed in the JSON body under device_list.
            String url = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost() + "/v2/user/"
                    + userId + "/subscribe/infos";
            JSONObject param = new JSONObject();
            param.put("device_list", deviceId);
            httpRunnable = HttpConfig.newPostRequest()
                    .setRequestMethod("POST")
                    .setUrl(url)
                    .setPostJson(param)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .<DeviceApi.ListResponse<DeviceApi.DeviceInfo>>createHttpRunnable(null)
                    .setResponseConverter(new HttpConvertable<DeviceApi.ListResponse<DeviceApi.DeviceInfo>>() {
                        @Override
                        public DeviceApi.ListResponse<DeviceApi.DeviceInfo>
                        onResponseConvert(HttpRunnable<DeviceApi.ListResponse<DeviceApi.DeviceInfo>> runnable,
                                          HttpResponse<DeviceApi.ListResponse<DeviceApi.DeviceInfo>> response, String responseStr) {
                            // The TypeToken keeps both levels of generics, ListResponse and
                            // DeviceInfo, so list items deserialize into DeviceInfo.
                            Type type = new TypeToken<DeviceApi.ListResponse<DeviceApi.DeviceInfo>>() {
                            }.getType();
                            return (DeviceApi.ListResponse<DeviceApi.DeviceInfo>) GsonHelper.getDefaultGson().fromJson(responseStr, type);
                        }
                    });
        } else {
            // The REST path hands the same int array to a QueryDeviceInfos object without copying
            // it first.
            DeviceApi.QueryDeviceInfos queryDeviceinfos = new DeviceApi.QueryDeviceInfos();
            queryDeviceinfos.deviceList = deviceId;
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().postQueryDeviceSubscribedInfos(userId,
                    queryDeviceinfos));
        }
        resetHttpTag();
        return httpRunnable;
    }

    /**
     * Asks for the online state of the given device ids for a user and parses the reply into
     * DeviceOnlineStateResponse.
     */
    public
    @NotNull
    HttpRunnable<DeviceApi.DeviceOnlineStateResponse> getDevicesOnlineState(int userId, @NotNull List<Integer> devices) {
        HttpRunnable<DeviceApi.DeviceOnlineStateResponse> httpRunnable;
        if (isUseJavaHttp()) {
            // The id list is wrapped as a JSON array under devices. The whole object is then sent
            // as body text through setPostContent rather than setPostJson.
            JSONObject postJsonObj = new JSONObject();
            JSONArray array = new JSONArray(devices);
            postJsonObj.put("devices", array);
            String url = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost() + "/v2/user/"
                    + userId + "/devices_online";
            // Like the delete builder, it starts from newGetRequest and overrides the method, here
            // to POST.
            httpRunnable = HttpConfig.newGetRequest()
                    .setRequestMethod("POST")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .setPostContent(postJsonObj.toString())
                    .createHttpRunnable(DeviceApi.DeviceOnlineStateResponse.class)
                    .setResponseConverter(new HttpConvertable<DeviceApi.DeviceOnlineStateResponse>() {

                        @Override
                        public DeviceApi.DeviceOnlineStateResponse onResponseConvert(@NotNull HttpRunnable<DeviceApi.DeviceOnlineStateResponse> runnable, @NotNull HttpResponse<DeviceApi.DeviceOnlineStateResponse> httpResponse, @NotNull String responseStr) {
                            return GsonHelper.getDefaultGson().fromJson(responseStr, DeviceApi.DeviceOnlineStateResponse.class);
                        }
                    });
        } else {
            DeviceApi.DeviceOnlineStateRequest deviceOnlineStateRequest = new DeviceApi.DeviceOnlineStateRequest();
            // The REST request object receives the caller's list itself, not a copy.
            deviceOnlineStateRequest.devices = devices;
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().postQueryDevicesOnlineState(userId,
                    deviceOnlineStateRequest));
        }
        resetHttpTag();
        return httpRunnable;
    }

    /**
     * Builds a GET of /v2/home/{homeId}/devices. homeId is a string placed in the path as given.
     */
    public
    @NotNull
    HttpRunnable<HomeApi.HomeDevicesResponse> getHomeDevices(@NotNull String homeId) {
        HttpRunnable<HomeApi.HomeDevicesResponse> httpRunnable;
        if (isUseJavaHttp()) {
            String url = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost() + "/v2/home/"
                    + homeId + "/devices";
            httpRunnable = HttpConfig.newGetRequest()
                    .setRequestMethod("GET")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .createHttpRunnable(HomeApi.HomeDevicesResponse.class)
                    .setResponseConverter(new HttpConvertable<HomeApi.HomeDevicesResponse>() {
                        @Override
                        public HomeApi.HomeDevicesResponse onResponseConvert(HttpRunnable<HomeApi.HomeDevicesResponse> runnable,
                                                                             HttpResponse<HomeApi.HomeDevicesResponse> httpResponse,
                                                                             String responseStr) {
                            return GsonHelper.getDefaultGson().fromJson(responseStr, HomeApi.HomeDevicesResponse.class);
                        }
                    });

        } else {
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().getHomeDeviceList(homeId));
        }
        resetHttpTag();
        return httpRunnable;
    }

    /**
     * Reads one device through its product rather than its user:
     * /v2/product/{productId}/device/{deviceId}, parsed into DeviceResponse.
     */
    public
    @NotNull
    HttpRunnable<DeviceApi.DeviceResponse> getSubscribedDeviceInfo(@NotNull String productId, int deviceId) {
        HttpRunnable<DeviceApi.DeviceResponse> httpRunnable;
        if (isUseJavaHttp()) {
            String url = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost() + "/v2/product/"
                    + productId + "/device/"
                    + deviceId;
            httpRunnable = HttpConfig.newGetRequest()
                    .setRequestMethod("GET")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .createHttpRunnable(DeviceApi.DeviceResponse.class)
                    .setResponseConverter(new HttpConvertable<DeviceApi.DeviceResponse>() {
                        @Override
                        public DeviceApi.DeviceResponse onResponseConvert(@NotNull HttpRunnable<DeviceApi.DeviceResponse> runnable,
                                                                          @NotNull HttpResponse<DeviceApi.DeviceResponse> httpResponse,
                                                                          @NotNull String responseStr) {
                            return GsonHelper.getDefaultGson().fromJson(responseStr, DeviceApi.DeviceResponse.class);
                        }
                    });
        } else {
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().getDeviceInfo(productId, deviceId));
        }
        resetHttpTag();
        return httpRunnable;
    }

    /**
     * Lists a user's subscribed devices. version is sent as a query value, and filter narrows the
     * result.
     */
    public
    @NotNull
    HttpRunnable<DeviceApi.SubscribeDevicesResponse> getSubseribedDevices(int userId,
                                                                          int version,
                                                                          @Nullable String... filter) {
        HttpRunnable<DeviceApi.SubscribeDevicesResponse> httpRunnable;
        if (isUseJavaHttp()) {
            // The filter strings are joined with commas into one query value, so filter "a", "b"
            // gives a,b. Only the Java path joins them.
            String filterStr = StringUtil.joinStrings(",", filter);
            String url = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost() + "/v2/user/"
                    + userId + "/subscribe/devices";
            httpRunnable = HttpConfig.newGetRequest()
                    .setRequestMethod("GET")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .addQueryParam("version", String.valueOf(version))
                    .addQueryParam("filter", filterStr)
                    .createHttpRunnable(DeviceApi.SubscribeDevicesResponse.class)
                    .setResponseConverter(new HttpConvertable<DeviceApi.SubscribeDevicesResponse>() {
                        @Override
                        public DeviceApi.SubscribeDevicesResponse onResponseConvert(HttpRunnable<DeviceApi.SubscribeDevicesResponse> runnable,
                                                                                    HttpResponse<DeviceApi.SubscribeDevicesResponse> httpResponse,
                                                                                    String responseStr) {
                            return GsonHelper.getDefaultGson().fromJson(responseStr, DeviceApi.SubscribeDevicesResponse.class);
                        }
                    });
        } else {
            // The REST path passes the filter varargs array as it is, unjoined.
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().getSubscribeDeviceList(userId, version, filter));
        }
        resetHttpTag();
        return httpRunnable;
    }

    /**
     * Builds a GET of /v2/user/{userId} that returns the user's profile as UserInfoResponse.
     */
    public
    @NotNull
    HttpRunnable<UserApi.UserInfoResponse> getUserInfo(int userId) {
        HttpRunnable<UserApi.UserInfoResponse> httpRunnable;
        if (isUseJavaHttp()) {
            String url = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost() + "/v2/user/"
                    + userId;
            httpRunnable = HttpConfig.newGetRequest()
                    .setRequestMethod("GET")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .createHttpRunnable(UserApi.UserInfoResponse.class)
                    .setResponseConverter(new HttpConvertable<UserApi.UserInfoResponse>() {
                        @Override
                        public UserApi.UserInfoResponse onResponseConvert(HttpRunnable<UserApi.UserInfoResponse> runnable,
                                                                          HttpResponse<UserApi.UserInfoResponse> httpResponse,
                                                                          String responseStr) {
                            return GsonHelper.getDefaultGson().fromJson(responseStr, UserApi.UserInfoResponse.class);
                        }
                    });
        } else {
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().getUserInfo(userId));
        }
        resetHttpTag();
        return httpRunnable;
    }

    /**
     * Fetches the user's custom property document. Both paths return the body as a String, left
     * for the caller to parse.
     */
    public
    @NotNull
    HttpRunnable<String> getUserProperty(int userId) {
        HttpRunnable<String> httpRunnable;
        if (isUseJavaHttp()) {
            String url = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost() + "/v2/user/"
                    + userId + "/property";
            httpRunnable = HttpConfig.newGetRequest()
                    .setRequestMethod("GET")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .createHttpRunnable(String.class)
                    .setResponseConverter(new StringConverter());

        } else {
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().getUserProperty(userId));
        }
        resetHttpTag();
        return httpRunnable;
    }

    /**
     * 合并多个请求
     */
    public <T> void mergeMultiHttpRequests(@NotNull List<HttpRunnable<T>> httpRunnables,
                                           @NotNull HttpMergeCallback<T> httpMergeCallback) {

        // One holder, sized to the list, is shared by every callback below. It collects bodies,
        // failure messages and the finished count.
        final HttpRunnableResult<T> httpRunnableResult = new HttpRunnableResult<>(httpRunnables.size(), httpMergeCallback);
        // With no requests, no callback would ever run and the merge callback would never fire, so
        // success is reported at once with the empty results list.
        if (httpRunnables.isEmpty()) {
            httpMergeCallback.onSuccess(httpRunnableResult.results);
            return;
        }
        for (int i = 0; i < httpRunnables.size(); i++) {
            HttpRunnable<T> httpRunnable = httpRunnables.get(i);

            // Each runnable is enqueued here, so the list must hold runnables not yet run. Bodies
            // are appended in the order callbacks arrive, which need not match list order.
            httpRunnable.enqueue(new HttpCallback<T>() {
                @Override
                public void onCancel(@NotNull HttpRunnable<T> runnable, @Nullable HttpRequest request) {
                    // A cancel counts as finished but records neither a body nor a failure. A
                    // merge whose only problems are cancels still ends in onSuccess with fewer
                    // results.
                    httpRunnableResult.countAndTryNotifyRequestFinished();
                }

                @Override
                public void onError(@NotNull HttpRunnable<T> runnable, @NotNull HttpResponse<T> response, Throwable throwable) {
                    // The failure is recorded before counting so that, when this is the last
                    // request to finish, the count step already sees it and reports onFail.
                    httpRunnableResult.markRequestFail(throwable.getMessage());
                    httpRunnableResult.countAndTryNotifyRequestFinished();
                }

                @Override
                public void onSuccess(@NotNull HttpRunnable<T> runnable, @NotNull HttpResponse<T> response) {
                    // The body is added before counting for the same reason: the callback that
                    // completes the count must find every result already in the list.
                    httpRunnableResult.addResponseResult(response);
                    httpRunnableResult.countAndTryNotifyRequestFinished();
                }
            });
        }
    }

    /**
     * 刷新 token
     */
    public
    @NotNull
    HttpRunnable<UserApi.TokenRefreshResponse> refreshToken(@NotNull String refreshToken) {
        HttpRunnable<UserApi.TokenRefreshResponse> httpRunnable;
        if (isUseJavaHttp()) {
            String url = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost() + "/v2/user/token/refresh";
            httpRunnable = HttpConfig.newPostRequest()
                    .setRequestMethod("POST")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .addPostParam("refresh_token", refreshToken)
                    .createHttpRunnable(UserApi.TokenRefreshResponse.class)
                    .setResponseConverter(new HttpConvertable<UserApi.TokenRefreshResponse>() {
                        @Override
                        public UserApi.TokenRefreshResponse onResponseConvert(HttpRunnable<UserApi.TokenRefreshResponse> runnable,
                                                                              HttpResponse<UserApi.TokenRefreshResponse> response,
                                                                              String responseStr) {
                            return GsonHelper.getDefaultGson().fromJson(responseStr, UserApi.TokenRefreshResponse.class);
                        }
                    });
        } else {
            UserApi.TokenRefreshRequest refreshRequest = new UserApi.TokenRefreshRequest();
            refreshRequest.refreshToken = refreshToken;
            // The REST path sends only the refresh token, inside a TokenRefreshRequest.
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().refreshToken(refreshRequest));
        }
        resetHttpTag();
        return httpRunnable;
    }

    /**
     * Stores a device's pairing data in the user's subscribed info and returns the updated
     * DeviceInfo.
     */
    public
    @NotNull
    HttpRunnable<DeviceApi.DeviceInfo> setDeviceSubscribedInfo(int userId,
                                                               int deviceId,
                                                               @NotNull PairingReadable pairingReadable) {
        HttpRunnable<DeviceApi.DeviceInfo> httpRunnable;
        if (isUseJavaHttp()) {
            String url = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost() + "/v2/user/"
                    + userId + "/subscribe/info/" + deviceId;
            // pairingReadable writes its pairing data into pairingInfo under the key names id and
            // key. The object is then nested, so the body is {"pairing": {...}}.
            JSONObject pairingInfo = new JSONObject();
            pairingReadable.getPairingInfoJson(pairingInfo, "id", "key");
            JSONObject postParam = new JSONObject();
            postParam.put("pairing", pairingInfo);
            httpRunnable = HttpConfig.newPostRequest()
                    .setRequestMethod("POST")
                    .setUrl(url)
                    .setPostJson(postParam)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .createHttpRunnable(DeviceApi.DeviceInfo.class)
                    .setResponseConverter(new HttpConvertable<DeviceApi.DeviceInfo>() {
                        @Override
                        public DeviceApi.DeviceInfo onResponseConvert(HttpRunnable<DeviceApi.DeviceInfo> runnable, HttpResponse<DeviceApi.DeviceInfo> response, String responseStr) {
                            return GsonHelper.getDefaultGson().fromJson(responseStr, DeviceApi.DeviceInfo.class);
                        }
                    });
        } else {
            // The REST path builds the same shape itself. id is the pairing id as decimal text, so
            // 42 becomes "42", and key is the pairing signature bytes as hex from
            // ByteUtil.bytesToHex.
            DeviceApi.SubscribedInfo subscribedInfo = new DeviceApi.SubscribedInfo();
            subscribedInfo.pairing = new DeviceApi.PairingInfo();
            subscribedInfo.pairing.id = String.valueOf(pairingReadable.getPairingId());
            subscribedInfo.pairing.key = ByteUtil.bytesToHex(pairingReadable.getPairingSignature());
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().postDeviceSubscribedInfo(userId, deviceId, subscribedInfo));
        }
        resetHttpTag();
        return httpRunnable;
    }

    /**
     * Saves the user's custom property document. customParams is sent as the request body exactly
     * as given, with no parsing or validation here.
     */
    public
    @NotNull
    HttpRunnable<String> setUserProperty(int userId, @NotNull String customParams) {
        HttpRunnable<String> httpRunnable;
        if (isUseJavaHttp()) {
            String url = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost() + "/v2/user/"
                    + userId + "/property";
            httpRunnable = HttpConfig.newPostRequest()
                    .setRequestMethod("POST")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .setPostContent(customParams)
                    .createHttpRunnable(String.class)
                    .setResponseConverter(new StringConverter());
        } else {
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().setUserProperty(userId, customParams));
        }
        resetHttpTag();
        return httpRunnable;
    }

    /**
     * Builds the POST to /v2/user/{userId}/unsubscribe for a single device, whose id is sent as
     * the form field device_id.
     */
    public
    @NotNull
    HttpRunnable<String> unsubscribeDevices(int userId, int deviceId) {
        HttpRunnable<String> httpRunnable;
        if (isUseJavaHttp()) {
            String url = XLinkSDK.getConfig().getXLinkApiConfig().getServerHost() + "/v2/user/"
                    + userId + "/unsubscribe";
            httpRunnable = HttpConfig.newPostRequest()
                    .setRequestMethod("POST")
                    .setUrl(url)
                    .addHeader("Access-Token", XLinkUserManager.getInstance().getAccessToken())
                    .addPostParam("device_id", String.valueOf(deviceId))
                    .createHttpRunnable(String.class)
                    .setResponseConverter(new HttpConvertable<String>() {
                        @Override
                        public String onResponseConvert(HttpRunnable<String> runnable, HttpResponse<String> response,
                                                        String responseStr) {
                            // This converter returns the body text unchanged.
                            return responseStr;
                        }
                    });
        } else {
            // The REST path wraps the device id in an UnSubscribeRequest.
            DeviceApi.UnSubscribeRequest unSubscribeRequest = new DeviceApi.UnSubscribeRequest();
            unSubscribeRequest.deviceId = deviceId;
            httpRunnable = new RestHttpRunnable<>(XLinkRestful.getApplicationApi().unSubscribeDevice(userId, unSubscribeRequest));
        }

        resetHttpTag();
        return httpRunnable;
    }


    /**
     * Receives the single outcome of mergeMultiHttpRequests, called once, when the finished count
     * reaches the number of requests.
     */
    public interface HttpMergeCallback<T> {

        /**
         * results holds only non-null bodies from successful requests, so its size can be below
         * the number of requests.
         */
        void onSuccess(@NotNull List<T> results);

        /**
         * errorMsg is every recorded error message followed by a comma, in arrival order. Errors
         * "timeout" then "404" give "timeout,404,".
         */
        void onFail(@NotNull String errorMsg);
    }

    /**
     * Tally shared by the callbacks of one merge: it gathers bodies and error text and notifies
     * the callback once the last request finishes.
     */
    public static class HttpRunnableResult<T> {

        /**
         * Incremented atomically, so exactly one call sees the value equal to requestCount and
         * delivers the notice.
         */
        public AtomicInteger count = new AtomicInteger();

        /**
         * A plain ArrayList that the completion callbacks append to; the initial capacity is the
         * request count.
         */
        public List<T> results;

        /**
         * Stays null until the first failure, and being non-null at the end is what sends the
         * result to onFail instead of onSuccess.
         */
        public StringBuilder requestFailMsg;

        /**
         * The number of completions to wait for; it is fixed when the holder is built.
         */
        public int requestCount;

        public HttpMergeCallback<T> callback;

        public HttpRunnableResult(int requestCount, HttpMergeCallback<T> callback) {
            this.results = new ArrayList<>(requestCount);
            this.requestCount = requestCount;
            this.callback = callback;
        }

        public void addResponseResult(HttpResponse<T> response) {
            // A null body is skipped, so a success without a body still counts as finished but
            // adds nothing to results.
            if (response.getBody() != null) {
                this.results.add(response.getBody());
            }
        }

        public void countAndTryNotifyRequestFinished() {
            // With three requests, the calls that get 1 and 2 return early, the one that gets 3
            // notifies, and any further call gets 4 or more and does nothing.
            int cur = this.count.incrementAndGet();
            if (cur != requestCount) {
                return;
            }

            // A single failure turns the whole merge into onFail, and the successful bodies
            // gathered so far are not delivered.
            if (requestFailMsg != null) {
                callback.onFail(requestFailMsg.toString());
            } else {
                callback.onSuccess(results);
            }
        }

        public void markRequestFail(@NotNull String failMsg) {
            if (requestFailMsg == null) {
                // Created on the first failure with an initial capacity of 512 characters; later
                // failures append to the same builder.
                requestFailMsg = new StringBuilder(512);
            }

            // Each message is followed by a comma, so the joined text always ends with one.
            requestFailMsg.append(failMsg).append(',');
        }
    }
}
