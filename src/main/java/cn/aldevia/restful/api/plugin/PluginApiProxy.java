/*
 * Gives one entry point to the feedback, operate-position and environmental plugin endpoints. The
 * Builder constructor makes four Retrofit instances on the same base URL, each with its own
 * OkHttpClient and Gson. build() then creates the three interface implementations, and the private
 * constructor copies them in, so Builder.build is the only way to get an instance. Each public
 * method forwards its arguments unchanged and returns an unexecuted Call, which the caller must
 * execute or enqueue, once per Call.
 */
package cn.aldevia.restful.api.plugin;

import cn.aldevia.restful.XLinkPluginAuthProvider;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulPluginEnum;
import cn.aldevia.restful.api.CommonQuery;
import cn.aldevia.restful.interceptor.PluginAccessTokenInterceptor;
import cn.aldevia.restful.interceptor.XLinkHttpLoggingInterceptor;
import cn.aldevia.restful.json.CommonQueryJsonAdapter;
import cn.aldevia.restful.json.PluginEnumJsonAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.converter.scalars.ScalarsConverterFactory;

public class PluginApiProxy {

    /**
     * Assigned only in the constructor from Builder.mFeedbackApi, which init fills before the
     * constructor runs.
     */
    private FeedbackApi mFeedbackApi;

    private OperateManagerApi mOperateManagerApi;

    private EnvironmentalApi mEnvironmentalApi;


    /**
     * 意见反馈表接口
     */
    public Call<CommonQuery.Response<FeedbackApi.ListItem>> getFeedbackList(
            String appId,
            CommonQuery.Request body) {
        return mFeedbackApi.postFeedbackList(appId, body);
    }

    /**
     * 意见反馈统计接口
     */
    public Call<FeedbackApi.GroupResponse> getFeedbackGroup(
            String appId,
            CommonQuery.Request request) {
        return mFeedbackApi.postFeedbackGroup(appId, request);
    }

    /**
     * 意见反馈新增反馈接口
     */
    public Call<FeedbackApi.SaveResponse> addFeedback(
            String appId,
            FeedbackApi.SaveRequest body) {
        return mFeedbackApi.postFeedbackSave(appId, body);
    }

    /**
     * 意见反馈更新反馈接口
     */
    public Call<String> updateFeedback(
            String appId,
            String feedbackId,
            FeedbackApi.UpdateRequest request) {
        return mFeedbackApi.putFeedbackUpdate(appId, feedbackId, request);
    }

    /**
     * 意见反馈删除反馈接口
     */
    public Call<String> deleteFeedback(
            String appId,
            String feedbackId) {
        return mFeedbackApi.deleteFeedbackDelete(appId, feedbackId);
    }

    /**
     * 意见反馈获取标签接口
     */
    public Call<FeedbackApi.LabelListResponse> getFeedbackLabelList(
            String appId) {
        return mFeedbackApi.postFeedbackLabelList(appId);
    }

    /**
     * 意见反馈插入标签接口
     */
    public Call<String> addFeedbackLabel(
            String appId) {
        // Forwards to the overload that sends an empty POST body.
        return mFeedbackApi.postFeedbackLabelSave(appId);
    }

    /**
     * Forwards the labels to the same save path, sent as the JSON body.
     */
    public Call<String> addFeedbackLabel(
            String appId, FeedbackApi.LabelSaveRequest request) {
        return mFeedbackApi.postFeedbackLabelSave(appId, request);
    }


    /**
     * recordId values for deleteFeedbackRecord come from the "_id" in these items.
     */
    public Call<CommonQuery.Response<FeedbackApi.RecordListItem>> getFeedbackRecordList(
            String appId, CommonQuery.Request request) {
        return mFeedbackApi.postFeedbackRecordList(appId, request);
    }

    public Call<FeedbackApi.RecordSaveResponse> addFeedbackRecord(
            String appId,
            FeedbackApi.RecordSaveRequest request
    ) {
        return mFeedbackApi.postFeedbackRecordSave(appId, request);
    }

    public Call<String> deleteFeedbackRecord(
            String appId,
            String recordId
    ) {
        return mFeedbackApi.deleteFeedbackRecordDelete(appId, recordId);
    }

    /**
     * 运营管理接口
     */
    public Call<CommonQuery.Response<OperateManagerApi.ListItem>> getOperateList(
            String appId, CommonQuery.Request request) {
        // Positions are listed through the Retrofit instance whose client carries the
        // OPERATE_MANAGER token interceptor.
        return mOperateManagerApi.postOperatePositionList(appId, request);
    }

    public Call<OperateManagerApi.SaveResponse> addOperate(String appId,
                                                              OperateManagerApi.SaveRequest request) {
        return mOperateManagerApi.postOperatePositionSave(appId, request);
    }

    public Call<String> updateOperate(String appId,
                                         String operatePositionId,
                                         OperateManagerApi.UpdateRequest request) {
        return mOperateManagerApi.putOperatePositionUpdate(appId, operatePositionId, request);
    }

    public Call<String> deleteOperate(String appId,
                                         String operatePositionId) {
        return mOperateManagerApi.deleteOperatePositionDelete(appId, operatePositionId);
    }

    public Call<CommonQuery.Response<OperateManagerApi.ContentListItem>> getOperateContentList(String appId,
                                                                                                  CommonQuery.Request request) {
        return mOperateManagerApi.postOperatePositionContentList(appId, request);
    }

    public Call<OperateManagerApi.ContentSaveResponse> addOperateContent(String appId,
                                                                            OperateManagerApi.ContentSaveRequest request) {
        return mOperateManagerApi.postOperatePositionContentSave(appId, request);
    }


    public Call<String> updateOperateContent(String appId,
                                                String contentId,
                                                OperateManagerApi.ContentUpdateRequest request) {
        return mOperateManagerApi.putOperatePositionContentUpdate(appId, contentId, request);
    }


    public Call<String> deleteOperateContent(String appId,
                                                String contentId) {
        return mOperateManagerApi.deleteOperatePositionContentDelete(appId, contentId);
    }


    public Call<OperateManagerApi.ContentNavigationResponse> getOperateContentNavigation(
            String appId) {
        return mOperateManagerApi.postOperatePositionContentNavigation(appId);
    }

    /**
     * 天气数据
     */

    public Call<CommonQuery.Response<EnvironmentalApi.WeatherQuality>> getWeatherQualityList(String appId,
                                                                                                CommonQuery.Request request) {
        // Goes through the Retrofit instance whose client carries the ENVIRONMENTAL token
        // interceptor.
        return mEnvironmentalApi.postWeatherQualityList(appId, request);
    }

    /**
     * 空气质量表
     */

    public Call<CommonQuery.Response<EnvironmentalApi.AirQuality>> getAirQualityList(String appId,
                                                                                                CommonQuery.Request request) {
        return mEnvironmentalApi.postAirQualityList(appId, request);
    }



    /**
     * Builds the HTTP stack for every plugin. The constructor does all network setup; build() must
     * be called to fill the public API fields and get the proxy.
     */
    public static class Builder {
        private Retrofit mPluginRetrofit;

        private Retrofit mEnvironmentalRetrofit;
        private Retrofit mFeedbackRetrofit;
        private Retrofit mOperateManagerRetrofit;
        /**
         * These public fields stay null until build() runs init.
         */
        public EnvironmentalApi mEnvironmentalApi;
        public FeedbackApi mFeedbackApi;
        public OperateManagerApi mOperateManagerApi;

        /**
         * Eagerly builds the four Retrofit instances, sharing one provider. Retrofit.Builder
         * throws if baseUrl isn't a valid HTTP URL or doesn't end in "/". The endpoint paths begin
         * with "/", so they resolve against the host root and any path segment in baseUrl is
         * dropped.
         */
        public Builder(String baseUrl, XLinkPluginAuthProvider provider, boolean isLogger) {

            // A null plugin type makes getOkHttpClient skip the token interceptor, so this
            // instance sends requests without it.
            mPluginRetrofit = createRetrofit(baseUrl, provider, isLogger,null);

            mEnvironmentalRetrofit = createRetrofit(baseUrl, provider, isLogger, PluginTypeEnum.ENVIRONMENTAL);
            mFeedbackRetrofit = createRetrofit(baseUrl, provider, isLogger, PluginTypeEnum.FEEDBACK);
            mOperateManagerRetrofit = createRetrofit(baseUrl, provider, isLogger, PluginTypeEnum.OPERATE_MANAGER);
        }

        private Retrofit createRetrofit(String baseUrl, XLinkPluginAuthProvider provider, boolean isLogger,PluginTypeEnum pluginType) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl);
            // Retrofit tries converters in the order they are added. The scalars factory claims
            // String and primitive types, so Call<String> replies are returned as raw text. Other
            // types fall through to Gson, which accepts any type and would capture String too if
            // it came first.
            builder.addConverterFactory(ScalarsConverterFactory.create());

            // Each Retrofit gets its own Gson from getGson, with the same adapters.
            builder.addConverterFactory(GsonConverterFactory.create(getGson()));
            builder.client(getOkHttpClient(provider, isLogger, pluginType));
            return builder.build();
        }

        /**
         * Registers the JSON adapters for CommonQuery's Query and Order and for the two plugin
         * enums. Without them, Gson would map these types by its default reflection and enum-name
         * rules.
         */
        private Gson getGson() {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(CommonQuery.Query.class, new CommonQueryJsonAdapter.QueryAdapter());
            builder.registerTypeAdapter(CommonQuery.Order.class, new CommonQueryJsonAdapter.OrderAdapter());

            builder.registerTypeAdapter(XLinkRestfulPluginEnum.ProcessedStatus.class, new PluginEnumJsonAdapter.ProcessedStatusAdapter())
                    .registerTypeAdapter(XLinkRestfulPluginEnum.IdentitySource.class, new PluginEnumJsonAdapter.IdentitySourceAdapter());

            return builder.create();
        }

        /**
         * Application interceptors run in the order they are added, so the logger sees each
         * request as the token interceptor passed it on. With pluginType null and isLogger false,
         * the client has no interceptors.
         */
        private OkHttpClient getOkHttpClient(XLinkPluginAuthProvider provider, boolean isLogger,PluginTypeEnum pluginType) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (pluginType != null) {
                builder.addInterceptor(new PluginAccessTokenInterceptor(provider, pluginType));
            }
            if (isLogger) {
                XLinkHttpLoggingInterceptor interceptor = new XLinkHttpLoggingInterceptor(new XLinkRestful.RetrofitLoggerImpl());
                // BODY level logs request and response lines, headers and full bodies.
                interceptor.setLevel(XLinkHttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(interceptor);
            }
            return builder.build();
        }

        /**
         * Called only from build(); creates the interface implementations from the three
         * plugin-specific Retrofit instances.
         */
        private void init() {
            mEnvironmentalApi = getEnvironmentalRetrofit().create(EnvironmentalApi.class);
            mFeedbackApi = getFeedbackRetrofit().create(FeedbackApi.class);
            mOperateManagerApi = getOperateManagerRetrofit().create(OperateManagerApi.class);
        }

        /**
         * Each call runs init again, creating new implementations and overwriting the public
         * fields; a proxy built earlier keeps the ones it copied.
         */
        public PluginApiProxy build() {
            init();
            return new PluginApiProxy(this);
        }



        public Retrofit getEnvironmentalRetrofit() {
            return mEnvironmentalRetrofit;
        }

        public Retrofit getFeedbackRetrofit() {
            return mFeedbackRetrofit;
        }

        public Retrofit getOperateManagerRetrofit() {
            return mOperateManagerRetrofit;
        }

        /**
         * The instance without a token interceptor; no interface in this class is created from it.
         */
        public Retrofit getPluginRetrofit() {
            return mPluginRetrofit;
        }
    }

    /**
     * Private, so instances come only from Builder.build, after init has filled the fields copied
     * here.
     */
    private PluginApiProxy(Builder builder) {
        mEnvironmentalApi = builder.mEnvironmentalApi;
        mFeedbackApi = builder.mFeedbackApi;
        mOperateManagerApi = builder.mOperateManagerApi;
    }
}
