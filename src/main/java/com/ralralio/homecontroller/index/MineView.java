/*
 * A LinearLayout that builds the personal centre page. It inflates index_mine and points each row
 * at an activity. It shows avatar, nickname and ID read from the UserManager singleton, then
 * fetches fresh user info from the server and redraws. The constructor's order matters:
 * onCreateView must find the views before inListener and initUserInfo use them. Pull-to-refresh
 * repeats the fetch, and every fetch callback stops the refresh spinner.
 */
package com.ralralio.homecontroller.index;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zennelin.base.log.CLog;
import cn.aldevia.restful.XLinkRestfulError;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.account.AccountActivity;
import com.ralralio.homecontroller.guide.FunctionGuideActivity;
import com.ralralio.homecontroller.housemanage.HouseManageActivity;
import com.ralralio.homecontroller.installerinformation.InstallerInformationActivity;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.messagecenter.MessageCenterActivity;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.settings.SettingActivity;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;

public class MineView extends LinearLayout implements HomeCheck {
    private static final String TAG = "个人中心测试";

    private final Context context;

    private View account_cardview;//默认有的属性内容，显示头像，用户名，uid等
    private SimpleDraweeView useImage_iv;//用户头像
    private TextView username_tv;//用户名
    private TextView userId_tv;//用户id

    private View message_llyt;//消息中心布局
    private View messageReddot_iv;//消息中心红点
    private View management_llyt;//住房管理布局
    private View information_llyt;//安装商信息 设定布局
    private View functionGuide_llyt;//功能指南 布局
    private View setting_llyt;//设定布局

    /**
     * Applied as top padding of the account card so its content starts below the status bar.
     */
    private final int statusBarHeight;

    private SwipeRefreshLayout refreshLayout;

    public MineView(Context context, int statusBarHeight) {
        super(context);
        this.context = context;
        this.statusBarHeight = statusBarHeight;
        // Must run first: every later step dereferences the view fields this call assigns.
        onCreateView();
        inListener();//设置监听
        // Shows whatever UserManager already holds, so the page is filled before the network reply
        // arrives.
        initUserInfo();//设置默认的属性，头像用户名等
        getUserMessage();//获取登录用户的具体信息
    }


    /**
     * 获取用户信息：
     */
    private void getUserMessage() {
        int user_id = UserManager.getInstance().getUser_id();//用户id
        // The request goes through XLinkNetworkUtil with the current user_id; exactly one of the
        // three callbacks below handles the outcome.
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getUserInfo(user_id), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.UserInfoResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                CLog.e(TAG, "getUserMessage -> onApiError: ", error);
                // Without this the swipe spinner started by a pull-to-refresh would keep spinning
                // after a failed request.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(int code, String msg) {
                CLog.i(TAG, "getUserMessage -> onFail: " + code + " - " + msg);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSucceed(XLinkService.UserInfoResponse response) {
                CLog.i(TAG, "getUserMessage -> onSucceed: 获取用户信息成功");
                // The spinner stops before the null check, so an empty reply also ends the
                // refresh, leaving the old values on screen.
                refreshLayout.setRefreshing(false);
                if (response == null) {
                    return;
                }
                // The reply is copied into UserManager rather than straight into the views;
                // initUserInfo then reads it back from there.
                UserManager.getInstance().setNickName(response.nickname);
                UserManager.getInstance().setLoginAccount(response.account);
                UserManager.getInstance().setPhone(response.phone);
                UserManager.getInstance().setEmail(response.email);
                UserManager.getInstance().setHeadUrl(response.avatar);
                UserManager.getInstance().setGender(response.gender);
                UserManager.getInstance().setEmail(response.email);
                UserManager.getInstance().setWechatId(response.wxOpenId);
                UserManager.getInstance().setBirthday(response.certificate_no);
                UserManager.getInstance().setTagList((ArrayList) response.tags);
                UserManager.getInstance().setResponse(response);
                // Redraws avatar, name and ID from the values just stored.
                initUserInfo();
            }
        },null,true);

    }

    private void inListener() {
        // Each row starts its activity with this view's context only when Configs.DEMO is false;
        // otherwise the tap does nothing.
        account_cardview.setOnClickListener((v) -> {
            if (!Configs.DEMO) {
                //个人信息布局
                Intent intent = new Intent(context, AccountActivity.class);
                context.startActivity(intent);
            }
        });

        message_llyt.setOnClickListener((v) -> {
            if (!Configs.DEMO) {
                //消息中心布局
                Intent intent = new Intent(context, MessageCenterActivity.class);
                context.startActivity(intent);
            }
        });

        management_llyt.setOnClickListener((v) -> {
            if (!Configs.DEMO) {
                //住房管理布局
                Intent intent = new Intent(context, HouseManageActivity.class);
                context.startActivity(intent);
            }
        });

        information_llyt.setOnClickListener((v) -> {
            // Unlike the other rows, the installer page is opened from inside the checkHomeExist
            // callback, so it launches only if that check invokes the callback.
            checkHomeExist(true, () -> {
                if (!Configs.DEMO) {
                    //安装商信息布局
                    Intent intent = new Intent(context, InstallerInformationActivity.class);
                    context.startActivity(intent);
                }
            });
        });

        functionGuide_llyt.setOnClickListener((v) -> {
            if (!Configs.DEMO) {
                //功能指南布局
                Intent intent = new Intent(context, FunctionGuideActivity.class);
                context.startActivity(intent);
            }
        });

        setting_llyt.setOnClickListener((v) -> {
            if (!Configs.DEMO) {
                //设置布局
                Intent intent = new Intent(context, SettingActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 初始化默认显示的
     *
     * 头像  用户名 用户Id
     */
    private void initUserInfo() {
        // Every setter reads UserManager afresh, so this can be called again after any update to
        // the stored user data.
        setHeadImage();
        setUserName();
        setUserId();
    }

    public void onCreateView() {
        // Inflated without a parent and added below with -1, -1, which are MATCH_PARENT for both
        // width and height.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.index_mine, null);
        addView(view, -1, -1);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Re-applies the layout's own start and end offsets with scaling turned off.
        refreshLayout.setProgressViewOffset(false, refreshLayout.getProgressViewStartOffset(), refreshLayout.getProgressViewEndOffset());

        account_cardview = view.findViewById(R.id.view_mine_account_cardview);
        account_cardview.setPadding(0, statusBarHeight, 0, 0);
        useImage_iv = (SimpleDraweeView) view.findViewById(R.id.view_mine_user_image_iv);
        username_tv = (TextView) view.findViewById(R.id.view_mine_username_tv);
        userId_tv = (TextView) view.findViewById(R.id.view_mine_user_id_tv);

        message_llyt = view.findViewById(R.id.view_mine_message_llyt);
        messageReddot_iv = view.findViewById(R.id.view_mine_message_reddot_iv);
        management_llyt = view.findViewById(R.id.view_mine_housing_management_llyt);
        information_llyt = view.findViewById(R.id.view_mine_installer_information_llyt);
        functionGuide_llyt = view.findViewById(R.id.view_mine_function_guide_llyt);
        setting_llyt = view.findViewById(R.id.view_mine_setting_llyt);

        // The second entry of Configs.redDot decides whether the message dot is shown at first.
        setMessageRedDot(Configs.redDot[1]);//设置消息提示红点

        // A pull-to-refresh only refetches user info; the spinner is cleared in the fetch
        // callbacks.
        refreshLayout.setOnRefreshListener(() -> {
            getUserMessage();//获取登录用户的具体信息
        });
    }

    /**
     * 设置用户头像
     */
    public void setHeadImage() {
        // SimpleDraweeView loads the image from the stored head URL string.
        useImage_iv.setImageURI(UserManager.getInstance().getHeadUrl());
    }

    /**
     * 设置消息是否有消息标示
     * @param hasNoRead true : 表示有红点提示
     */
    public void setMessageRedDot(boolean hasNoRead){
        // GONE rather than INVISIBLE, so the hidden dot takes no space in the layout.
        messageReddot_iv.setVisibility(hasNoRead?VISIBLE:GONE);
    }

    /**
     * 设置用户Id
     */
    public void setUserId() {
        // The numeric id is appended after the "ID:" prefix, e.g. user id 1024 shows as "ID:1024".
        userId_tv.setText("ID:" + UserManager.getInstance().getUser_id());
    }

    /**
     * 设置用户名
     */
    public void setUserName() {
        username_tv.setText(UserManager.getInstance().getNickName());
    }
}
