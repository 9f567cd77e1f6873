/*
 * Lets the user change the nickname. The field starts with the stored name, and the save button in
 * the title bar trims the text and sends it to the server under the current user id. Only a
 * successful reply changes the local copy, tells other screens and closes the screen with result
 * 201.
 */
package com.ralralio.homecontroller.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.UserApi;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改昵称. Saved to the user's profile, then stored in UserManager; event 103 has the home
 * screens show it, and AccountActivity (request 101) reads it back on result 201.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_modify_name, mode = 3, title = R.string.account_modify_name)
public class ModifyNameActivity extends NavigationActivity {
    private EditText name_edt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name_edt = findViewById(R.id.activity_modify_name_edt);
        // Prefilled, so saving without edits sends the current name again.
        name_edt.setText(UserManager.getInstance().getNickName());
        setRightText(R.string.preservation, v -> {
            // Trimming first means a name of only spaces counts as empty and is refused.
            String name = name_edt.getText().toString().trim();
            // An empty name is refused with a toast, and no request is sent.
            if (TextUtils.isEmpty(name)) {
                showToast(getString(R.string.account_modify_name_not_null));
                return;
            }
            saveName(name);
        });
    }

    /**
     * name is the trimmed, non-empty text that the save button passes in.
     */
    private void saveName(String name) {
        UserApi.UserRequest request = new UserApi.UserRequest();
        request.nickname = name;
        // Kept in the inherited loadingDialog field and handed to enqueue together with the
        // callback.
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().updateUserInfo(UserManager.getInstance().getUser_id(), request),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onSucceed(String response) {
                        // The local name changes only after the server has accepted it, so the
                        // local copy follows the server.
                        UserManager.getInstance().setNickName(name);
                        EventBus.getDefault().post(new BaseEventBusBean<>(103));
                        // Set before finish() so that the caller's onActivityResult receives 201.
                        setResult(201);
                        finish();
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                }, loadingDialog, true);
    }
}
