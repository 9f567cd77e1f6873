/*
 * Re-checks the signed-in user's password as the first step of closing the account, then moves the
 * host activity to the next step. initView fills the account line from UserManager, picks phone or
 * email login by which of the two is stored, and snapshots the current XLink session into an
 * XLinkAuthInfo. The next button sends the shown account and the typed password to an
 * XLinkUserAuthorizeTask. Its LoginResult listener then either stores the returned tokens in
 * UserManager and calls toConfirm, or shows a toast and writes the snapshot back. The fragment
 * works only inside UnregisterAccountCheckActivity, because getOwnerActivity casts the host to
 * that class.
 */
package com.ralralio.homecontroller.settings.unregister;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.restful.api.app.UserAuthApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.manager.XLinkUser;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.module.http.XLinkUserAuthorizeTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.UserManager;

import org.jetbrains.annotations.NotNull;

public class FirstStepFragment extends Fragment {
    private static final String TAG = "注销测试";
    private EditText et_pwd;
    private ImageButton btn_del;
    private Button btn_next;
    private TextView tv_account;
    /**
     * 1 means phone login and 2 means email. initView sets it and checkPassword reads it, so the
     * builder uses the same kind of account that tv_account displays.
     */
    private int accountType=1;
    /**
     * Session snapshot taken in initView. LoginResult uses it to store new tokens on success, and
     * showError uses it to roll back on failure; both skip it while it is still null before the
     * view exists.
     */
    private XLinkAuthInfo authInfo;
    /**
     * userName is the text of tv_account, so it holds whichever stored phone number or email
     * initView chose to display.
     */
    private void checkPassword(String userName,String password){
        XLinkUserAuthorizeTask.Builder builder = XLinkUserAuthorizeTask.newBuilder();
        if(accountType == 1){//手机号
            builder.setPhone(userName, password);
        }else{//邮箱
            builder.setEmail(userName, password);
        }
        // The task reports back only through LoginResult, whose callbacks drive the loading
        // indicator, the error path and the move to the second step.
        XLinkSDK.startTask(builder.setCorpId("YOUR_CORP_ID").setListener(new LoginResult()).build());
    }
    public final class LoginResult extends XLinkTaskListener<UserAuthApi.UserAuthResponse> {
        private LoginResult() {
        }

        @Override
        public void onStart() {
            getOwnerActivity().showLoading();
        }

        @Override
        public void onError(@NotNull XLinkCoreException e) {
            if (getOwnerActivity() != null) {
                getOwnerActivity().hideLoading();
            }
            showError();

        }

        @Override
        public void onComplete(UserAuthApi.UserAuthResponse result) {
            new StringBuilder().append("onComplete: ").append(result);
            if (getOwnerActivity() != null) {
                getOwnerActivity().hideLoading();
            }
            // A null response counts as a failed check: the user sees the same toast as for an
            // error, and the snapshot is restored.
            if (result == null) {
                showError();
            } else {
                if (authInfo != null) {
                    authInfo.store(result);
                }
                // If the fragment was detached while the request ran, the tokens are still stored
                // but the flow does not advance.
                if (getOwnerActivity() != null) {
                    toConfirm();
                }
            }
        }
    }
    /**
     * Keeps the XLinkUserManager session values read at construction, so restore can write the
     * same values back later.
     */
    public static class XLinkAuthInfo {
        private final XLinkUser user;
        private final String accessToken;
        private final String refreshToken;
        private final String authorize;
        private final int userId;
        private final int expiredTime;

        public XLinkAuthInfo() {
            user = XLinkUserManager.getInstance().getUser();
            accessToken = XLinkUserManager.getInstance().getAccessToken();
            refreshToken = XLinkUserManager.getInstance().getRefreshToken();
            authorize = XLinkUserManager.getInstance().getAuthString();
            userId = XLinkUserManager.getInstance().getUid();
            expiredTime = XLinkUserManager.getInstance().getExpiredTime();
        }
        /**
         * Writes every captured field back, then restarts the SDK and reconnects to the cloud only
         * when the SDK reports being initialized. Any exception here is dropped, so a failed
         * restore never reaches the caller.
         */
        public void restore() {
            try {
                XLinkUserManager.getInstance().setUser(user);
                XLinkUserManager.getInstance().setAccessToken(accessToken);
                XLinkUserManager.getInstance().setRefreshToken(refreshToken);
                XLinkUserManager.getInstance().setCloudAuthString(authorize);
                XLinkUserManager.getInstance().setUid(userId);
                XLinkUserManager.getInstance().setExpiredTime(expiredTime);

                XLinkSDK.start();
                if (XLinkSDK.isInitialized()) {
                    XLinkSDK.connectCloud();
                }
            } catch (Exception ignored) {

            }
        }

        /**
         * Copies the new tokens and user id into the app's UserManager, not into XLinkUserManager;
         * result must be non-null.
         */
        public void store(UserAuthApi.UserAuthResponse result) {
            UserManager.getInstance().setRefresh_token(result.refreshToken);
            UserManager.getInstance().setAccessToken(result.accessToken);
            UserManager.getInstance().setAuthorize(result.authorize);
            UserManager.getInstance().setUser_id(result.userId);
        }
    }
    /**
     * Shared failure path for onError and for a null onComplete result: it shows a toast if the
     * host is attached, then rolls the XLink session back to the snapshot.
     */
    private void showError() {
        if (getOwnerActivity() != null) {
            getOwnerActivity().showToast("验证密码失败，请确认密码正确后再试");
        }
        if (authInfo != null) {
            authInfo.restore();
        }
    }
    public static FirstStepFragment getInstance() {
        return new FirstStepFragment();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_step, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initListener() {
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // True when the field holds at least one character. Typing 'a' shows the clear
                // button and enables next; clearing the field hides the button, which keeps its
                // space as INVISIBLE, and disables next.
                boolean isEmpty = s.length() > 0;
                btn_del.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
                btn_next.setEnabled(isEmpty);
            }
        });
        // Clearing fires afterTextChanged with empty text, which in turn hides this button and
        // disables next.
        btn_del.setOnClickListener(v -> et_pwd.setText(null));
        btn_next.setOnClickListener(v -> checkPassword(tv_account.getText().toString(),et_pwd.getText().toString()));
    }

    private void initView(View view) {
        TextView tv_type = view.findViewById(R.id.tv_type);
        View div = view.findViewById(R.id.div);
        tv_account = view.findViewById(R.id.tv_account);
        // Any non-empty stored phone wins. Only a null or empty phone falls back to email: for
        // example, phone "" with a stored email gives type 2, the email label and a hidden
        // divider.
        accountType = !TextUtils.isEmpty(UserManager.getInstance().getPhone())?1:2;
        if(accountType == 1){
            tv_type.setText(String.format("%s", "+86"));
            div.setVisibility(View.VISIBLE);
            tv_account.setText(UserManager.getInstance().getPhone());
        }else{
            tv_type.setText(String.format("%s", "邮箱"));
            div.setVisibility(View.GONE);
            tv_account.setText(UserManager.getInstance().getEmail());
        }
        et_pwd = view.findViewById(R.id.et_pwd);
        btn_del = view.findViewById(R.id.btn_del);
        btn_next = view.findViewById(R.id.btn_next);
        // The snapshot is retaken on each view creation, so it reflects the session as it stood
        // when this screen appeared, before any password check.
        authInfo = new XLinkAuthInfo();
    }
    private UnregisterAccountCheckActivity getOwnerActivity() {
        return (UnregisterAccountCheckActivity) getActivity();
    }
    /**
     * Hides the keyboard through et_pwd's window token, then asks the host to swap in the second
     * step.
     */
    private void toConfirm() {
        getOwnerActivity().hideSoftKeyboard(et_pwd);
        getOwnerActivity().toSecond();
    }
}
