/*
 * Shows whether a WeChat id is stored for the current user and has bind and unbind requests that
 * update that id in UserManager and the status label. The label is set once in onCreate from
 * UserManager. After that, only the success callbacks change it and the stored id together, so the
 * two stay in step. Failures only show a toast with the error text appended and leave both
 * unchanged.
 */
package com.ralralio.homecontroller.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.ThirdPartyApi;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

@NavigationActivity.ActivityParams(layout = R.layout.activity_bind, mode = 1, title = R.string.account_bind)
public class BindActivity extends NavigationActivity {

    private LinearLayout wechat_llyt;
    private TextView wechatStatus_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wechat_llyt = (LinearLayout) findViewById(R.id.activity_bind_wechat_llyt);
        wechatStatus_tv = (TextView) findViewById(R.id.activity_bind_status_tv);


        // Any non-empty WeChat id counts as bound; unlike the account screen, no WeChat name is
        // shown here.
        if(TextUtils.isEmpty(UserManager.getInstance().getWechatId())){
            wechatStatus_tv.setText(R.string.account_unbind);
        }else{
            wechatStatus_tv.setText(R.string.account_bound);
        }
    }

    /**
     * Only delegates to the superclass; this screen starts no activities for results of its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On success the stored id is set to an empty string, which the isEmpty check in onCreate
     * reads as unbound the next time the screen opens.
     */
    private void xLinkUnBind(){
        loadingDialog = DialogUtil.showLoadingDialog(this);
        ThirdPartyApi.UnbindThirdRequest request = new ThirdPartyApi.UnbindThirdRequest();
        request.source = XLinkRestfulEnum.UserSource.WEIXIN;
        XLinkNetworkUtil.enqueue(
                XLinkRestful.getApplicationApi().unbindThirdUser(UserManager.getInstance().getUser_id(),request),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        showToast("解绑失败"+error);
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                        showToast("解绑失败"+errorMsg);

                    }

                    @Override
                    public void onSucceed(String response) {
                        wechatStatus_tv.setText(R.string.account_unbind);
                        showToast("成功了");
                        UserManager.getInstance().setWechatId("");

                    }
                },
                loadingDialog, true);
    }

    /**
     * openId is final so the success callback can store it; the token is sent with the request but
     * not kept.
     */
    private void xLinkBind(final String openId,String token){
        ThirdPartyApi.BindThirdRequest request = new ThirdPartyApi.BindThirdRequest();
        request.accessToken = token;
        request.openId = openId;
        request.source = XLinkRestfulEnum.UserSource.WEIXIN;
        XLinkNetworkUtil.enqueue(
                XLinkRestful.getApplicationApi().bindThirdUser(UserManager.getInstance().getUser_id(),request),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        showToast("绑定失败"+error);
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                        showToast("绑定失败"+errorMsg);

                    }

                    @Override
                    public void onSucceed(String response) {
                        UserManager.getInstance().setWechatId(openId);
                        wechatStatus_tv.setText(R.string.account_bound);
                        showToast("成功了");
                    }
                },
                loadingDialog, true);
    }
}
