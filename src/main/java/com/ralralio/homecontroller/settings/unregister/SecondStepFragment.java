/*
 * Second step of closing the account: it warns the user and sends the unregister request unless
 * they are a super admin of some home. A click first scans the home list cached by FamilyManager
 * for the current user's role. It then shows either a blocking dialog or a confirmation whose OK
 * button calls unregister. Both stages show a loading dialog kept in one field, and each outcome
 * path closes it through dismissLoading.
 */
package com.ralralio.homecontroller.settings.unregister;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zennelin.base.utils.Tools;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.dialog.LoadingDialog;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.TokenUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

public class SecondStepFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "注销测试";
    /**
     * Holds only the most recent loading dialog. checkoutUserRole and unregister each replace it,
     * so dismissLoading closes the one shown last.
     */
    private LoadingDialog loadingDialog;

    public static SecondStepFragment getInstance() {
        return new SecondStepFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second_step, container, false);
        initView(view);
        return view;
    }
    private void dismissLoading() {
        if (loadingDialog != null) {
            // The state-loss variant lets the dialog close even when a callback arrives after the
            // host has saved its state.
            loadingDialog.dismissAllowingStateLoss();
        }
    }
    private void initView(View view) {
        TextView tv_warning_tips = view.findViewById(R.id.tv_warning_tips);
        tv_warning_tips.setText(R.string.unregister_warning_tips_linkedgo);
        View btn_unregister = view.findViewById(R.id.btn_unregister);
        btn_unregister.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // The first runnable is for users who are not a super admin anywhere, the second for users
        // who are. Each one dismisses the role-check loading dialog before showing its own dialog.
        checkoutUserRole(() -> {
            dismissLoading();
            DialogUtil.showDialog(getOwnerActivity(), "警告",
                    "请谨慎操作，一旦注销成功，该账号下的所有资料将被清空，确定还要继续操作吗？"
                    , "确定", () -> unregister(), "取消", null);
        }, () -> {
            dismissLoading();
            // A super admin gets only an OK button with no action, so the request is never sent
            // from this path.
            DialogUtil.showDialog(getOwnerActivity(), "警告", "请先移交管理员权限，再注销该账号", "确定", null);
        });
    }
    private UnregisterAccountCheckActivity getOwnerActivity() {
        return (UnregisterAccountCheckActivity) getActivity();
    }
    //检查用户权限
    private void checkoutUserRole(Runnable noSuperAdmin, Runnable superAdmin) {
        loadingDialog = DialogUtil.showLoadingDialog(getOwnerActivity());
        Tools.runOnSub(() -> {
            // Uses the home list FamilyManager already holds, with no new request. A null or empty
            // list goes straight to the non-admin branch.
            XLinkService.HomesResponse homesResponse = FamilyManager.getInstance().getHomesResponse();
            if (homesResponse != null && homesResponse.list != null && !homesResponse.list.isEmpty()) {
                boolean isSuperAdmin = false;
                int user_id = UserManager.getInstance().getUser_id();
                // The label lets a super-admin match end both loops at once. A match with any
                // other role breaks only the inner loop, so the scan moves on to the next home;
                // for example, member in home A and super admin in home B still gives true.
                homeLoop:
                for (XLinkService.HomesResponse.Home home : homesResponse.list) {
                    for (XLinkService.User user : home.userList) {
                        if (user.userId == user_id) {
                            if (user.role == XLinkRestfulEnum.HomeUserType.SUPER_ADMIN) {
                                isSuperAdmin = true;
                                break homeLoop;
                            } else {
                                break;
                            }
                        }
                    }
                }
                // The scan runs inside Tools.runOnSub, and the chosen callback is handed to
                // Tools.runOnMain because it shows dialogs.
                Tools.runOnMain(isSuperAdmin ? superAdmin : noSuperAdmin);
            } else {
                Tools.runOnMain(noSuperAdmin);
            }
        });
    }
    /**
     * A new loading dialog is shown before the call; every callback closes it, either directly or
     * through showError.
     */
    private void unregister() {
        loadingDialog = DialogUtil.showLoadingDialog(getOwnerActivity());
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).unregister(), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                showError();
            }

            @Override
            public void onFail(int code, String message) {
                new StringBuilder().append("onFail: code = ").append(code).append(", message = ").append(message);
                showError();
            }

            @Override
            public void onSucceed(String response) {
                new StringBuilder().append("onSucceed: ").append(response);
                // Only a non-empty response body counts as success, and an empty body is handled
                // like a failed call. On success the user is logged out through TokenUtils before
                // the dialog is dismissed.
                if (!TextUtils.isEmpty(response)) {
                    TokenUtils.logout();
                    dismissLoading();
                } else {
                    showError();
                }
            }
        }, null, true);
    }
    /**
     * Shared by all three failure outcomes of the unregister request.
     */
    private void showError() {
        dismissLoading();
        getOwnerActivity().showToast("注销账号失败，请稍后再试");
    }
}
