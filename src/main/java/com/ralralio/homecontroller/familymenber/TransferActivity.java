/*
 * Lets the current home's admin hand admin rights to another account typed into a text field. The
 * right-hand title button checks that the field is not empty, shows a confirmation dialog naming
 * the account, and only on confirmation sends the switch request for FamilyManager's current home
 * ID. The screen closes on success and stays open when the request fails.
 */
package com.ralralio.homecontroller.familymenber;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cn.aldevia.restful.XLinkRestfulError;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

@NavigationActivity.ActivityParams(
        layout = R.layout.activity_transfer,
        mode = 3,
        title = R.string.transfer_control
)
public class TransferActivity extends NavigationActivity {
    private EditText phone_edt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setRightText(R.string.confirm, v -> {

            // The raw text is used without trimming, so a value of only spaces passes the empty
            // check and is sent as the account.
            String number = phone_edt.getText().toString();
            if (TextUtils.isEmpty(number)) {
                showToast(getString(R.string.transfer_control_input_phone));
                return;
            }
            // The request is sent only from the confirm action; the give-up action does nothing
            // and leaves the typed number in place.
            DialogUtil.showPicDialog(
                    this,
                    R.mipmap.icon_yijiao,
                    getString(R.string.transfer_control_tip1, number)
                            + "\n" + getString(R.string.transfer_control_tip2),
                    getString(R.string.transfer_control_tra),
                    () -> {
                        //发送请求 设置管理人员 成功关闭当前页面
                        xLinkTransfer(number);
                    },
                    getString(R.string.transfer_control_giveup),
                    () -> {
                    }
            );
        });
    }

    private void initView() {
        phone_edt = findViewById(R.id.activity_transfer_phone);
    }

    /**
     * 将当前家庭的管理员转让给指定账号
     */
    private void xLinkTransfer(String account) {
        XLinkService.SwitchSuperadminRequest switchSuperadminRequest = new XLinkService.SwitchSuperadminRequest();
        switchSuperadminRequest.account=account;
        // The home ID is read from FamilyManager when the request is sent, not when the screen
        // opened.
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).switchSuperadmin(FamilyManager.getInstance().getCurrentHomeID(),switchSuperadminRequest), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.SwitchResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                new StringBuilder().append("onApiError: ").append(error.msg);
            }

            @Override
            public void onFail(int retCode, String msg) {
                new StringBuilder().append("onFail: ").append(msg);
            }

            @Override
            public void onSucceed(XLinkService.SwitchResponse result) {
                // Only success closes the screen; both error callbacks leave it open so the
                // account can be corrected and retried.
                finish();
            }
        },loadingDialog,true);
    }
}
