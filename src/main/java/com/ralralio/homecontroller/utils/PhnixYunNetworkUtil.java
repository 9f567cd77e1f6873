/*
 * Builds one shared Retrofit client on an OkHttp stack that adds the user's token to every
 * request, and sends call results back to callers. getHttpRestService creates API interfaces from
 * that client. enqueue runs a call that returns a BaseAppHttpResult and sorts each outcome into a
 * transport failure, an HTTP error or an application status carried in the body. On every path it
 * dismisses the loading dialog and may show a toast. downLoad passes raw body calls to a
 * DownloadCallback instead.
 */
package com.ralralio.homecontroller.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.debugtools.DebugTools;
import com.ralralio.homecontroller.dialog.LoadingDialog;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import cn.zennelin.base.toast.T;

/**
 * 网络请求配置连接
 * Retrofit+Okhttp3自定义实现工具类
 *
 */
public class PhnixYunNetworkUtil {
    private static final int SUCCEED_CODE = 200;
    /**
     * Status passed to onFail when the call fails in transport rather than with an HTTP response.
     */
    public static final int NETWORK_ERROR_STATUS = -1;
    public static final int SERVER_ERROR_STATUS = -2;
    public static final int TOKEN_EXPIRED_CODE = 401;///token过期错误码

    public static final int VERSION_LOW = 455;///版本过低错误码

    public static final int ACCOUNT_ERROR_CODE=40202;

    /**
     * Created as soon as the class loads, so the application object and the configured base URL
     * must already be available at first use.
     */
    private static PhnixYunNetworkUtil instance = new PhnixYunNetworkUtil();
    private Retrofit retrofit;
    private OkHttpClient okHttpClient;
    /**
     * The token is read from UserManager on each request, so a changed or cleared token takes
     * effect without rebuilding the client.
     */
    private Interceptor headInterceptor = chain -> {
        Request original = chain.request();
        Request request = original.newBuilder().addHeader("x-token", UserManager.getInstance().getPhnixToken()).build();
        return chain.proceed(request);
    };

    private PhnixYunNetworkUtil() {
        // The client must be built before getRetrofit, which passes okHttpClient to the builder;
        // in the other order Retrofit would get a null client. headInterceptor is already set here
        // because field initializers run before the constructor body.
        okHttpClient = generateCustomOkHttp();
        retrofit = getRetrofit(Configs.PHINX_SERVICE_47);
    }

    public static <T> T getHttpRestService(Class<T> clazz) {
        return instance.retrofit.create(clazz);
    }

    /**
     * Outcome callbacks for enqueue; at most one of the three fires for each finished call.
     */
    public interface PhnixCallResponse<S>{

        void onSucceed(S response);

        void onApiError();

        void onFail(int status, String errorMsg);
    }

    public static void downLoad(Call<ResponseBody> call, final DownloadCallback listener) {
        if (call == null) {
            LogUtils.netError(null, "null param not accpet");
            return;
        }
        // The listener is given the call before the call is enqueued, and the listener itself is
        // passed as the Retrofit callback.
        listener.setCall(call);
        call.enqueue(listener);
    }

    public static <S> void enqueue(Call<BaseAppHttpResult<S>> call, final PhnixCallResponse<BaseAppHttpResult<S>> listener, LoadingDialog loadingDialog){
        enqueue(call,listener,loadingDialog,true);
    }

    /**
     * 平台自建自定义回调
     */
    public static <S> void enqueue(Call<BaseAppHttpResult<S>> call, final PhnixCallResponse<BaseAppHttpResult<S>> callResponse, LoadingDialog loadingDialog,boolean isShowToast) {
        // A null call or callback is only logged; nothing is enqueued and no callback fires.
        if (call == null || callResponse == null) {
            LogUtils.netError(null, "null param not accpet");
            return;
        }
        call.enqueue(new Callback<BaseAppHttpResult<S>>() {
            @Override
            public void onFailure(Call<BaseAppHttpResult<S>> call, Throwable t) {
                // The dialog is dismissed first on every path, allowing state loss because the
                // callback can arrive after the host has saved its state.
                if (loadingDialog != null){
                    loadingDialog.dismissAllowingStateLoss();
                }
                if (t != null) {
                    LogUtils.netError(null, t.getMessage());
                    // Transport failures report NETWORK_ERROR_STATUS with the exception message
                    // and always show it as a toast, whatever isShowToast says.
                    callResponse.onFail(NETWORK_ERROR_STATUS, t.getMessage());
                    T.showShort(PxIotApplication.getApplication(), t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<BaseAppHttpResult<S>> call, Response<BaseAppHttpResult<S>> response) {
                if (loadingDialog != null){
                    loadingDialog.dismissAllowingStateLoss();
                }
                if (response.isSuccessful()) {
                    /*请求成功*/
                    if (response.body().getStatus() == 0) {
                        callResponse.onSucceed(response.body());
                    } else {
                        LogUtils.e("TAG", "onFail" + response.body().getErrorMsg());
                        callResponse.onFail(response.body().getStatus(), response.body().getErrorMsg());
                        if (isShowToast){
                            T.showShort(PxIotApplication.getApplication(), response.body().getErrorMsg());
                        }
                    }
                } else {
                    // A non-2xx response, for example HTTP 500, calls onApiError with no status.
                    // It then toasts the raw error body, or 网络错误 if the body is empty or cannot be
                    // read.
                    callResponse.onApiError();
                    String errorMsg="";

                    try {
                        errorMsg=response.errorBody().string();
                        LogUtils.e("TAG",errorMsg );
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    T.showShort(PxIotApplication.getApplication(),TextUtils.isEmpty(errorMsg) ?"网络错误":errorMsg);
                }
            }
        });
    }

    /**
     * Create a custom Gson.
     *
     * @return The Gson.
     */
    public static Gson generateCustomGson() {
        return new GsonBuilder().create();
    }

    /**
     * Create a custom OkHttp client and set  service's interceptors and timeout.
     *
     * @return The OkHttp client.
     */
    private OkHttpClient generateCustomOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Only the read timeout is set, to 30 seconds; the other timeouts keep OkHttp's defaults.
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.addInterceptor(headInterceptor);

        DebugTools.addNetworkInterceptors(PxIotApplication.getApplication(), builder);
        return builder.build();
    }

    /**
     * Create a custom Retrofit and set Retrofit's interceptors.
     *
     * @param baseUrl
     * @return The Retrofit.
     */
    private Retrofit getRetrofit(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit asks converter factories in the order they were added, so the scalars converter
        // takes String and primitive bodies and everything else falls through to Gson. The RxJava2
        // adapter lets interfaces return Observables as well as Calls.
        return builder.baseUrl(baseUrl).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create(generateCustomGson())).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(okHttpClient).build();
    }
}
