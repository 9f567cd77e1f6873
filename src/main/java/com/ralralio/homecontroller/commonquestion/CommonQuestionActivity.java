/*
 * Shows a two-tab help screen, a fixed list of question entries and a feedback form, and the radio
 * group switches which one is visible. Submitting feedback is a chain of steps: both fields must
 * be non-empty, then getToken fetches an access token through the shared XLink service, and on
 * success xLinkFeedBack builds its own Retrofit client. That client's interceptor puts the token
 * on every request before the feedback is posted with the current user's id. The inherited
 * loadingDialog field is reassigned for each of the two requests, and the form is cleared only
 * after a successful save.
 */
package com.ralralio.homecontroller.commonquestion;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.CommonQuery;
import cn.aldevia.restful.json.ApplicationEnumJsonAdapter;
import cn.aldevia.restful.json.CommonQueryJsonAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.commonquestion.adapter.FAQAdapter;
import com.ralralio.homecontroller.commonquestion.bean.FAQBean;
import com.ralralio.homecontroller.debugtools.DebugTools;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The layout named here must contain every view id looked up in initView, which runs straight
 * after super.onCreate.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_commonquestion, mode = 0, title = R.string.familymenber_accept)
public class CommonQuestionActivity extends NavigationActivity {

    private ImageView back_iv;//返回
    private RadioGroup title_radiogroup;//title
    private RadioButton faq_rbtn;//常见问题
    private RadioButton question_rbtn;//问题反馈
    private RecyclerView content_rv;//常见问题
    private LinearLayout feedback_llyt;//问题反馈
    private EditText contact_edt;//联系方式
    private EditText contactWhat_edt;//联系内容
    private TextView commit_tv;//提交

    /**
     * The list is rebuilt on every onCreate, and the adapter holds this same list instance.
     */
    public ArrayList<FAQBean> faqList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must come before initListener and before content_rv is used, because both
        // dereference the view fields it fills.
        initView();

        initListener();

        content_rv.setLayoutManager(new LinearLayoutManager(this));
        faqList = new ArrayList<FAQBean>();

        // The entries are hard-coded in display order with ids "1" to "4".
        FAQBean faqBean = new FAQBean("1", "如何添加设备？", "VVVVVVVVVVVVVVVVVVVVVVV");
        faqList.add(faqBean);

        FAQBean faqBean1 = new FAQBean("2", "找不到设备，怎么也连不上设备怎么办？", "VVVVVVVVVVVVVVVVVVVVVVV");
        faqList.add(faqBean1);

        FAQBean faqBean2 = new FAQBean("3", "无法扫描到设备怎么办？", "VVVVVVVVVVVVVVVVVVVVVVV");
        faqList.add(faqBean2);

        FAQBean faqBean3 = new FAQBean("4", "出现“设备离线”提示怎么办？", "VVVVVVVVVVVVVVVVVVVVVVV");
        faqList.add(faqBean3);

        content_rv.setAdapter(new FAQAdapter(faqList));
    }

    private void initView() {
        back_iv = (ImageView) findViewById(R.id.activity_commonquestion_back_img);
        title_radiogroup = (RadioGroup) findViewById(R.id.activity_commonquestion_radiogroup);
        faq_rbtn = (RadioButton) findViewById(R.id.activity_commonquestion_faq_rbtn);
        question_rbtn = (RadioButton) findViewById(R.id.activity_commonquestion_question_rbtn);
        content_rv = (RecyclerView) findViewById(R.id.activity_commonquestion_rv);
        feedback_llyt = (LinearLayout) findViewById(R.id.activity_commonquestion_feedback_llyt);
        contact_edt = (EditText) findViewById(R.id.activity_commonquestion_contact_edt);
        contactWhat_edt = (EditText) findViewById(R.id.activity_commonquestion_contact_what_edt);
        commit_tv = (TextView) findViewById(R.id.activity_commonquestion_commit_tv);
    }


    private void initListener() {
        back_iv.setOnClickListener(view -> finish());
        title_radiogroup.setOnCheckedChangeListener((radioGroup, i) -> {
            // The branch reads the group's checked id rather than the callback argument, and any
            // id other than the two tabs leaves both views as they are.
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.activity_commonquestion_faq_rbtn:
                    feedback_llyt.setVisibility(View.GONE);
                    content_rv.setVisibility(View.VISIBLE);
                    break;
                case R.id.activity_commonquestion_question_rbtn:
                    feedback_llyt.setVisibility(View.VISIBLE);
                    content_rv.setVisibility(View.GONE);
                    break;
            }
        });
        commit_tv.setOnClickListener(view -> {

            // The contact field is checked first, so when both are empty only its toast appears. A
            // whitespace-only entry counts as non-empty and passes.
            if (TextUtils.isEmpty(contact_edt.getText().toString())) {
                showToast(getString(R.string.common_question_contact_not_null));
                return;
            } else if (TextUtils.isEmpty(contactWhat_edt.getText().toString())) {
                showToast(getString(R.string.common_question_content_not_null));

                return;
            }

            // Reached only when both fields hold text, and the token request then starts the
            // actual submission.
            getToken();

        });
    }

    /**
     * Shows a loading dialog and requests an access token. Only success continues to
     * xLinkFeedBack; both failure callbacks show a failure toast, and the form keeps its text.
     */
    private void getToken() {
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkService.TokenRequest tokenRequest = new XLinkService.TokenRequest();
        tokenRequest.appId = "YOUR_XLINK_APP_ID";
        final XLinkService service = XLinkNetworkUtil.getHttpRestService(XLinkService.class);
        // On success the token is handed on at once, and xLinkFeedBack opens its own loading
        // dialog for the second request.
        XLinkNetworkUtil.enqueue(service.getToken(tokenRequest), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.TokenResponse>() {
            @Override
            public void onSucceed(XLinkService.TokenResponse obj) {
                xLinkFeedBack(obj.accessToken);
            }

            @Override
            public void onFail(int code, String message) {
                // The server message is appended straight after the failure text with no
                // separator, and the same happens in onApiError.
                showToast(getString(R.string.common_question_submission_fail) + message);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                showToast(getString(R.string.common_question_submission_fail) + error.msg);
            }
        }, loadingDialog, true);
    }

    /**
     * A fresh OkHttp client and Retrofit instance are built on each submission, so this call's
     * token can be fixed into the header interceptor.
     */
    private void xLinkFeedBack(String token) {
        LogUtils.e(TAG, "xLinkFeedBack");

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.e("okhttp", message);
            }
        });

        // BODY level sends full request and response lines, headers and bodies to LogUtils.e under
        // the tag "okhttp".
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder;
        // Application interceptors run in the order they were added, so the logging interceptor
        // sees the request after Access-Token has been attached. The timeouts are 30 s to connect
        // and 60 s to read.
        builder = new OkHttpClient.Builder()
                .addInterceptor(new NetCacheInterceptor(token))
                .addInterceptor(logging)//添加 Log 拦截器
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        // This call must come before build(), because interceptors added to the builder afterwards
        // would not reach the client.
        DebugTools.addNetworkInterceptors(this, builder);
        OkHttpClient mOkClient = builder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configs.XLINK_PLUS_HOST)
                .addConverterFactory(ScalarsConverterFactory.create()) //支持返回数据时字符串
                .addConverterFactory(GsonConverterFactory.create(getGson()))//支持返回数据是实体
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//支持RxJava
                .client(mOkClient)
                .build();

        final XLinkService service = retrofit.create(XLinkService.class);

        XLinkService.SaveFeedBackRequest saveFeedBackRequest = new XLinkService.SaveFeedBackRequest();
        // The user id is turned into a string by concatenation.
        saveFeedBackRequest.userId = UserManager.getInstance().getUser_id() + "";
        // Both fields are read when the save request is built, after the token round trip, so
        // edits made during that wait are what gets sent.
        saveFeedBackRequest.phone = contact_edt.getText().toString();
        saveFeedBackRequest.content = contactWhat_edt.getText().toString();

        // The field now refers to a new dialog for the save request, replacing the one used for
        // the token call.
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkNetworkUtil.enqueue(service.saveFeedBack("YOUR_XLINK_APP_ID", saveFeedBackRequest), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.saveFeedBackResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                LogUtils.e(TAG, "onApiError: meg=" + error.msg);

                showToast(getString(R.string.common_question_submission_fail) + error.msg);
            }

            @Override
            public void onFail(int code, String message) {
                LogUtils.e(TAG, "onFail:message= " + message);

                showToast(getString(R.string.common_question_submission_fail) + message);
            }

            @Override
            public void onSucceed(XLinkService.saveFeedBackResponse obj) {

                showToast(getString(R.string.common_question_submission_success));

                // The fields are cleared only here, so after any failure the user can resubmit
                // without retyping.
                contact_edt.setText("");
                contactWhat_edt.setText("");
            }
        }, loadingDialog, true);

    }

    // 为每个请求添加 Access-Token 请求头
    public class NetCacheInterceptor implements Interceptor {
        /**
         * The token is fixed at construction. The class is an inner class, so each instance keeps
         * a reference to the activity.
         */
        public String token;

        public NetCacheInterceptor(String token) {
            this.token = token;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // addHeader appends rather than replaces, so any Access-Token header already on the
            // request would stay next to this one.
            Request newRequest = request.newBuilder()
                    .addHeader("Access-Token", token)
                    .build();
            return chain.proceed(newRequest);

        }
    }

    /**
     * Registers custom adapters for the query and order types and for each listed enum, so
     * responses carrying them decode through those adapters. Every other type uses Gson's default
     * mapping.
     */
    private Gson getGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(CommonQuery.Query.class, new CommonQueryJsonAdapter.QueryAdapter());
        gsonBuilder.registerTypeAdapter(CommonQuery.Order.class, new CommonQueryJsonAdapter.OrderAdapter());
        gsonBuilder.registerTypeAdapter(XLinkRestfulEnum.DeviceAuthority.class, new ApplicationEnumJsonAdapter.DeviceAuthorityAdapter())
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
                .registerTypeAdapter(XLinkRestfulEnum.StatisticMode.class, new ApplicationEnumJsonAdapter.StatisticModeAdapter());
        return gsonBuilder.create();
    }
}
