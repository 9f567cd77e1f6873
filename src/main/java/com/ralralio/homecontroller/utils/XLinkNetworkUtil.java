/*
 * Wraps Retrofit for the XLink REST host and routes every result to a three-way callback. A single
 * Retrofit instance is built when the class loads, and getHttpRestService creates service
 * interfaces from it. enqueue runs a call, dismisses an optional loading dialog and reports the
 * outcome through XLinkCallResponse. Transport failures go to onFail with NETWORK_ERROR_STATUS and
 * a localized message, and non-2xx responses are parsed into an XLink error for onApiError; either
 * can also be shown as a toast. toRefreshAccess renews expired tokens through the XLink SDK,
 * stores them in both user managers, then re-sends a clone of the call.
 */
package com.ralralio.homecontroller.utils;

import android.text.TextUtils;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.CommonQuery;
import cn.aldevia.restful.api.app.UserApi;
import cn.aldevia.restful.json.ApplicationEnumJsonAdapter;
import cn.aldevia.restful.json.CommonQueryJsonAdapter;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.module.http.XLinkRefreshTokenTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.dialog.LoadingDialog;
import com.ralralio.homecontroller.manager.UserManager;

import java.util.Map;

import cn.zennelin.base.toast.T;

import org.jetbrains.annotations.NotNull;

import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class XLinkNetworkUtil {
    /**
     * Eager singleton: the Retrofit object is built during class initialisation, so
     * Configs.XLINK_HOST must already hold a valid base URL when any static method here is first
     * touched.
     */
    private static XLinkNetworkUtil instance = new XLinkNetworkUtil();
    private Retrofit retrofit;
    private static final int SUCCEED_CODE = 200;
    /**
     * Passed as the code argument of onFail for transport failures, both in enqueue and in the
     * token-refresh path.
     */
    public static final int NETWORK_ERROR_STATUS = -1;
    public static final int SERVER_ERROR_STATUS = -2;

    private XLinkNetworkUtil() {
        retrofit = getRetrofit(Configs.XLINK_HOST);
    }

    /**
     * 作用:网络请求
     */
    public static <S> void enqueue(Call<S> call, final XLinkCallResponse<S> callResponse) {
        // Shows no loading dialog, but toasts errors because isToast is true.
        enqueue(call, callResponse, null, true);
    }

    /**
     * 作用:重写对外的方法
     */
    public static <S> void enqueue(Call<S> call, final XLinkCallResponse<S> callResponse, final LoadingDialog loading) {
        // Same as the two-argument form, but the given dialog is dismissed once the call finishes
        // either way.
        enqueue(call, callResponse, loading, true);
    }

    /**
     * 默认的gson
     */
    private static Gson generateCustomGson() {
        GsonBuilder gb = new GsonBuilder();
        gb.disableHtmlEscaping()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
        return gb.create();
    }

    /**
     * 注册查询条件和枚举的类型适配器
     */
    private Gson getGson() {
        GsonBuilder gb = new GsonBuilder();
        // serializeNulls makes null fields go out as JSON null instead of being dropped. The
        // adapters let CommonQuery query and order objects and each XLinkRestfulEnum type convert
        // in the wire form that the XLink library's adapters define.
        gb.serializeNulls()
                .registerTypeAdapter(new TypeToken<Map<String, Object>>() {
                }.getType(), new JTools.MapTypeAdapter())
                .registerTypeAdapter(CommonQuery.Query.class, new CommonQueryJsonAdapter.QueryAdapter())
                .registerTypeAdapter(CommonQuery.Order.class, new CommonQueryJsonAdapter.OrderAdapter())
                .registerTypeAdapter(XLinkRestfulEnum.DeviceAuthority.class, new ApplicationEnumJsonAdapter.DeviceAuthorityAdapter())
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
                .registerTypeAdapter(XLinkRestfulEnum.HomeUserType.class, new ApplicationEnumJsonAdapter.HomeUserTypeAdapter())
                .registerTypeAdapter(XLinkRestfulEnum.InvitationStatus.class, new ApplicationEnumJsonAdapter.InvitationStatusAdapter())
                .registerTypeAdapter(XLinkRestfulEnum.InboxMessageType.class, new ApplicationEnumJsonAdapter.InboxMessageTypeAdapter())
                .registerTypeAdapter(XLinkRestfulEnum.MessageCreatorType.class, new ApplicationEnumJsonAdapter.MessageCreatorTypeAdapter())
                .registerTypeAdapter(XLinkRestfulEnum.InvitationType.class, new ApplicationEnumJsonAdapter.InvitationTypeAdapter())
                .registerTypeAdapter(XLinkRestfulEnum.PluginRole.class, new ApplicationEnumJsonAdapter.PluginRoleAdapter())
                .registerTypeAdapter(XLinkRestfulEnum.StatisticFineness.class, new ApplicationEnumJsonAdapter.StatisticFinenessAdapter())
                .registerTypeAdapter(XLinkRestfulEnum.StatisticMode.class, new ApplicationEnumJsonAdapter.StatisticModeAdapter())
        ;
        return gb.create();
    }

    public static <T> T getHttpRestService(final Class<T> service) {
        // Each call on the returned proxy passes through the converters and HTTP client configured
        // in getRetrofit.
        return instance.retrofit.create(service);
    }

    private Retrofit getRetrofit(String baseUrl) {
        // Retrofit tries converter factories in the order they are added and uses the first that
        // accepts the type. The Gson factory accepts every type, so it must stay last, or the
        // null-on-empty and scalar (String and primitive) converters would never be reached. The
        // HTTP client comes from XLinkRestful, so these requests share that library's client
        // setup.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                //"null"JSONObject空处理
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(XLinkRestful.getApiHttpClient())
                .build();
    }

    /**
     * 作用:过期的token刷新处理，刷新成功后重新发起请求
     */
    public static <S> void toRefreshAccess(final Call<S> call, final XLinkCallResponse<S> callResponse) {
        // Uses the refresh token held by UserManager. On success, a clone of the call is started
        // with the new tokens.
        XLinkSDK.startTask(
                XLinkRefreshTokenTask.newBuilder()
                        .setRefreshToken(UserManager.getInstance().getRefresh_token())
                        .setListener(new XLinkTaskListener<UserApi.TokenRefreshResponse>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(@NotNull XLinkCoreException e) {
                                // Token refresh failures are reported as network errors with the
                                // SDK exception's message.
                                if (callResponse != null) {
                                    callResponse.onFail(NETWORK_ERROR_STATUS, e.getMessage());
                                }
                            }

                            @Override
                            public void onComplete(UserApi.TokenRefreshResponse object) {
                                // A null refresh response fires no callback, and the original call
                                // is not re-sent.
                                if (object != null) {
                                    //设置新的accessToken 和 refresh_token
                                    UserManager.getInstance().setRefresh_token(object.refreshToken);
                                    UserManager.getInstance().setAccessToken(object.accessToken);
                                    XLinkUserManager.getInstance().getUser().setRefreshToken(object.refreshToken);
                                    XLinkUserManager.getInstance().getUser().setAccessToken(object.accessToken);
                                    if (call != null) {
                                        // A Retrofit Call can be executed only once, and the
                                        // original has already run, so a clone is enqueued
                                        // instead.
                                        call.clone().enqueue(new retrofit2.Callback<S>() {
                                            @Override
                                            public void onFailure(Call<S> call, Throwable t) {
                                                callResponse.onFail(NETWORK_ERROR_STATUS, t.getMessage());
                                            }

                                            @Override
                                            public void onResponse(Call<S> call, Response<S> response) {
                                                if (response.isSuccessful()) {
                                                    callResponse.onSucceed(response.body());
                                                } else {
                                                    // parseError reads the error body with the XLink
                                                    // base Retrofit's converters. When it yields null,
                                                    // the HTTP status line is used, e.g. a 403
                                                    // "Forbidden" becomes Error("Forbidden", 403).
                                                    XLinkRestfulError.ErrorWrapper.Error error = XLinkRestfulError.parseError(XLinkRestful.getBaseRetrofit(), response);
                                                    if (error == null) {
                                                        error = new XLinkRestfulError.ErrorWrapper.Error(response.message(), response.code());
                                                    }
                                                    callResponse.onApiError(error);
                                                }
                                            }
                                        });
                                    }
                                }
                            }

                        }).build());
    }

    /**
     * 作用:网络请求
     */
    public static <S> void enqueue(final Call<S> call, final XLinkCallResponse<S> callResponse
            , final LoadingDialog loading, final boolean isToast) {
        // Both arguments are required; with either missing the request is never sent and a loading
        // dialog passed in stays visible.
        if (call == null || callResponse == null) {
            LogUtils.netError(null, "null param not accpet");
            return;
        }
        // Retrofit on Android delivers these callbacks on the main thread, which is why the dialog
        // and the toasts can be touched directly.
        call.enqueue(new retrofit2.Callback<S>() {
            @Override
            public void onFailure(Call<S> call, Throwable t) {
                // dismissAllowingStateLoss avoids an IllegalStateException if the host activity
                // has already saved its state.
                if (loading != null) {//隐藏对话框
                    loading.dismissAllowingStateLoss();
                }
                // 源数据为null的时候
                if (t != null && t.getMessage() != null && t.getMessage().startsWith("End of input")) {
                    callResponse.onSucceed(null);
                } else {
                    if (t != null) {
                        String errMsg = t.getMessage();
                        //打印日志
                        LogUtils.netError(null, errMsg);
                        // The message is checked for "404" first, then for "Unable to resolve
                        // host" (the DNS failure text), and mapped to a string resource. Any other
                        // message is passed on unchanged, e.g. "timeout" reaches onFail and the
                        // toast as "timeout".
                        if (!TextUtils.isEmpty(errMsg)) {
                            if (errMsg.contains("404")) {
                                errMsg = PxIotApplication.getApplication().getString(R.string.err_404);
                            } else if (errMsg.contains("Unable to resolve host")) {
                                errMsg = PxIotApplication.getApplication().getString(R.string.err_checknetwork);
                            }
                        }
                        // onFail receives the mapped text, and the toast shows that same text.
                        callResponse.onFail(NETWORK_ERROR_STATUS, errMsg);
                        if (isToast) {
                            T.showShort(PxIotApplication.getApplication(), errMsg);
                        }

                    }
                }
            }

            @Override
            public void onResponse(Call<S> call, final Response<S> response) {
                if (loading != null) {//隐藏对话框
                    loading.dismissAllowingStateLoss();
                }
                if (response.isSuccessful()) {
                    callResponse.onSucceed(response.body());
                } else {
                    // Same fallback as the refresh path: the parsed XLink error if there is one,
                    // otherwise the HTTP message and status code.
                    XLinkRestfulError.ErrorWrapper.Error error = XLinkRestfulError.parseError(XLinkRestful.getBaseRetrofit(), response);
                    if (error == null) {
                        error = new XLinkRestfulError.ErrorWrapper.Error(response.message(), response.code());
                    }
                    // onApiError fires before the toast text is worked out and does not depend on
                    // isToast.
                    callResponse.onApiError(error);
                    String s;
                    // currentLocale is read at response time, so the toast follows the app
                    // language current when the reply arrives.
                    String languages = LanguageUtil.currentLocale.getLanguage();
                    // Locale.getLanguage normally returns lowercase codes, so a zh_CN locale gives
                    // "zh" and the numeric error code is mapped through PasserErrorCode. Any other
                    // language uses the server's own msg.
                    if (languages.contains("zh") || languages.contains("cn") || languages.contains("CN") || languages.contains("ZH")) {
                        s = PasserErrorCode.passerCode(error.code);
                    } else {
                        s = error.msg;
                    }

                    if (isToast) {
                        // If the mapped text is empty, e.g. for a code PasserErrorCode gives no
                        // text for, the toast falls back to the server message.
                        T.showShort(PxIotApplication.getApplication(), TextUtils.isEmpty(s) ? error.msg : s);
                    }
                }
            }
        });
    }

    /**
     * Callback to call the original caller
     */
    public interface XLinkCallResponse<T> {
        /**
         * Receives the body of a 2xx response, or null when the failure message began with "End of
         * input".
         */
        void onSucceed(T response);

        /**
         * Called for transport failures; in this class code is always NETWORK_ERROR_STATUS and msg
         * may be null or already mapped to a localized string.
         */
        void onFail(int code, String msg);

        /**
         * Called for non-2xx HTTP responses with the parsed or status-line error, never null here.
         */
        void onApiError(XLinkRestfulError.ErrorWrapper.Error error);
    }

}
