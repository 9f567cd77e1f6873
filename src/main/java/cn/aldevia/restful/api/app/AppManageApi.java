package cn.aldevia.restful.api.app;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * APP端-应用管理
 */
public interface AppManageApi {

    // 获取最新 APK 版本
    @Headers("Content-Type: application/json")
    @GET("/v2/app_manage/apk/latest")
    Call<ApkLatestResponse> getApkLatest(@Query("which") String which,
                                         @Query("app_token") String appToken);

    // 获取启动页列表
    @Headers("Content-Type: application/json")
    @POST("/v2/app_manage/splashwnd/list")
    Call<SplashWndListResponse> postSplashWndList(@Body SplashWndListRequest request);

    // 最新 APK 版本
    class ApkLatestResponse {
        /**
         * Version code as text.
         */
        public String version;
        /**
         * Holds JSON text: {"md5": ..., "min": lowest supported version code, "vn": version name}.
         */
        public String md5;
        // 下载地址
        public String url;
        // 更新说明
        public String illustration;
    }

    class SplashWndListRequest {
    }

    class SplashWndListResponse {
    }
}
