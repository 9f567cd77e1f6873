package com.ralralio.homecontroller.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.e_2;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.debugtools.DebugTools;
import com.ralralio.homecontroller.dialog.LoadingDialog;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import le.b0_2;
import le.f0_2;
import le.g0_2;
import le.w_2;

import rf.b_2;
import rf.d_2;
import rf.t_2;
import rf.u_2;

import sf.h_2;

import tf.a_2;

import uf.c_2;

import cn.zennelin.base.toast.T;

/**
 * 网络请求配置连接
 * Retrofit+Okhttp3自定义实现工具类
 *
 */
public class PhnixYunNetworkUtil {
    private static final int SUCCEED_CODE = 200;
    public static final int NETWORK_ERROR_STATUS = -1;
    public static final int SERVER_ERROR_STATUS = -2;
    public static final int TOKEN_EXPIRED_CODE = 401;///token过期错误码

    public static final int VERSION_LOW = 455;///版本过低错误码

    public static final int ACCOUNT_ERROR_CODE=40202;

    /**
     * The single instance is built when the class loads, so the client, header and base URL
     * Configs.PHINX_SERVICE_47 stay fixed for the life of the process.
     */
    private static PhnixYunNetworkUtil instance = new PhnixYunNetworkUtil();
    private u_2 retrofit;
    private b0_2 okHttpClient;
    /**
     * The token is read from UserManager each time a request passes through, so a new token
     * applies to later calls without rebuilding the client.
     */
    private w_2 headInterceptor = chain -> {
        f0_2 original = chain.f();
        f0_2 request = original.n().a("x-token", UserManager.getInstance().getPhnixToken()).b();
        return chain.a(request);
    };

    private PhnixYunNetworkUtil() {
        // The client must be built first, because getRetrofit reads the okHttpClient field. Field
        // initializers run before this body, so headInterceptor is already set here.
        okHttpClient = generateCustomOkHttp();
        retrofit = getRetrofit(Configs.PHINX_SERVICE_47);
    }

    /**
     * Every service made here shares one base URL, one client and the x-token header.
     */
    public static <T> T getHttpRestService(Class<T> clazz) {
        return instance.retrofit.g(clazz);
    }

    public interface PhnixCallResponse<S>{

        void onSucceed(S response);

        void onApiError();

        void onFail(int status, String errorMsg);
    }

    public static void downLoad(b_2<g0_2> call, final DownloadCallback listener) {
        if (call == null) {
            LogUtils.netError(null, "null param not accpet");
            return;
        }
        // Only call is checked for null; listener must not be null.
        listener.setCall(call);
        call.G(listener);
    }

    public static <S> void enqueue(b_2<BaseAppHttpResult<S>> call, final PhnixCallResponse<BaseAppHttpResult<S>> listener, LoadingDialog loadingDialog){
        enqueue(call,listener,loadingDialog,true);
    }

    /**
     * 平台自建自定义回调
     */
    public static <S> void enqueue(b_2<BaseAppHttpResult<S>> call, final PhnixCallResponse<BaseAppHttpResult<S>> callResponse, LoadingDialog loadingDialog,boolean isShowToast) {
        // On a null argument the call is not sent and the loading dialog is not dismissed.
        if (call == null || callResponse == null) {
            LogUtils.netError(null, "null param not accpet");
            return;
        }
        call.G(new d_2<BaseAppHttpResult<S>>() {
            @Override
            public void onFailure(b_2<BaseAppHttpResult<S>> call, Throwable t) {
                // The dialog is dismissed before any callback runs, on both paths.
                if (loadingDialog != null){
                    loadingDialog.dismissAllowingStateLoss();
                }
                // When t is null, no callback fires and no toast is shown.
                if (t != null) {
                    LogUtils.netError(null, t.getMessage());
                    callResponse.onFail(NETWORK_ERROR_STATUS, t.getMessage());
                    T.showShort(PxIotApplication.getApplication(), t.getMessage());
                }
            }

            @Override
            public void onResponse(b_2<BaseAppHttpResult<S>> call, t_2<BaseAppHttpResult<S>> response) {
                if (loadingDialog != null){
                    loadingDialog.dismissAllowingStateLoss();
                }
                if (response.g()) {
                    /*请求成功*/
                    if (response.a().getStatus() == 0) {
                        callResponse.onSucceed(response.a());
                    } else {
                        LogUtils.e("TAG", "onFail" + response.a().getErrorMsg());
                        callResponse.onFail(response.a().getStatus(), response.a().getErrorMsg());
                        if (isShowToast){
                            T.showShort(PxIotApplication.getApplication(), response.a().getErrorMsg());
                        }
                    }
                } else {
                    // onApiError gets no details. The toast shows the body text, or 网络错误 when that
                    // text is empty or cannot be read.
                    callResponse.onApiError();
                    String errorMsg="";

                    try {
                        errorMsg=response.e().S();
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
        return new e_2().d();
    }

    /**
     * Create a custom OkHttp client and set  service's interceptors and timeout.
     *
     * @return The OkHttp client.
     */
    private b0_2 generateCustomOkHttp() {
        b0_2.a_2 builder = new b0_2.a_2();

        builder.j0(30L, TimeUnit.SECONDS);
        // Registered on the client so every call through the retrofit field carries x-token.
        builder.c(headInterceptor);

        DebugTools.addNetworkInterceptors(PxIotApplication.getApplication(), builder);
        return builder.f();
    }

    /**
     * Create a custom Retrofit and set Retrofit's interceptors.
     *
     * @param baseUrl
     * @return The Retrofit.
     */
    private u_2 getRetrofit(String baseUrl) {
        u_2.b_2 builder = new u_2.b_2();
        u_2 retrofit = builder.c(baseUrl).b(a_2.b(generateCustomGson())).a(h_2.d()).b(c_2.a()).j(okHttpClient).f();
        return retrofit;
    }
}
