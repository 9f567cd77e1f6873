/*
 * Renders member rows in two modes chosen by type: type 1 with role 1 allows a right swipe that
 * reveals a delete button, and type 2 shows a checkbox for picking a single member. The pick is
 * kept in chooseId and chooseAccount, which the host can preset through the setters and read back
 * later. Each checkbox click updates that pair, notifies the listener and rebinds every row so
 * only one box stays checked.
 */
package com.ralralio.homecontroller.housemanage.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.aldevia.restful.XLinkRestfulError;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.wipelayout.EasySwipeMenuLayout;

import java.util.HashMap;
import java.util.List;

public class MenberItemAdapter extends BaseQuickAdapter<XLinkService.User, BaseViewHolder> {

    /**
     * 1 enables admin swiping when role is 1; 2 shows the selection checkbox.
     */
    public int type;
    public MenberItemAdapter.OnItemClickListener listener;
    /**
     * 0 means nothing is selected.
     */
    private int chooseId;
    private String chooseAccount;
    /**
     * Defaults to 0, so swiping stays off until setRole(1); setters do not refresh, so rows
     * already bound keep their state until they are bound again.
     */
    private int role;

    public MenberItemAdapter(List<XLinkService.User> data, HashMap<String, String> list, int type, OnItemClickListener lis) {
        super(R.layout.adapter_item_menber_persion, data);
        this.type = type;
        this.listener = lis;
    }

    /**
     * 获取用户信息
     */
    private void getUserMessage(TextView name_tv, int userid) {
        // Writes the fetched nickname straight into the given TextView; errors leave the text
        // unchanged.
        XLinkNetworkUtil.enqueue(
                XLinkNetworkUtil.getHttpRestService(XLinkService.class).getUserOpenInfo(userid),
                new XLinkNetworkUtil.XLinkCallResponse<XLinkService.OpenInfoResponse>() {
                    @Override
                    public void onSucceed(XLinkService.OpenInfoResponse data) {
                        name_tv.setText(data.nickname);
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                    }

                    @Override
                    public void onFail(int code, String error) {
                    }
                }, null, true);
    }

    public int getChooseId() {
        return chooseId;
    }

    public String getChooseAccount() {
        return chooseAccount;
    }

    public int getRole() {
        return role;
    }

    public void setChooseId(int chooseId) {
        this.chooseId = chooseId;
    }

    public void setChooseAccount(String chooseAccount) {
        this.chooseAccount = chooseAccount;
    }

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public void convert(BaseViewHolder helper, XLinkService.User item) {
        TextView name_tv = (TextView) helper.getView(R.id.adapter_item_name_tv);
        AppCompatCheckBox iv = (AppCompatCheckBox) helper.getView(R.id.adapter_item_user_choose_iv);
        name_tv.setText(item.nicketName);
        helper.setText(R.id.adapter_item_user_id_tv, "ID: " + item.userId);
        EasySwipeMenuLayout wipe_llyt = (EasySwipeMenuLayout) helper.getView(R.id.adapter_item_esmllyt);
        // The admin branch enables only right swipe and leaves left swipe as it was; every other
        // case disables both directions.
        if (type == 1 && role == 1) {//管理员
            wipe_llyt.setCanRightSwipe(true);
        } else {
            wipe_llyt.setCanRightSwipe(false);
            wipe_llyt.setCanLeftSwipe(false);
        }
        if (type == 2) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
        // Checked state is derived from chooseId on every bind, so it survives view recycling.
        if (item.userId == chooseId) {
            iv.setChecked(true);
        } else {
            iv.setChecked(false);
        }
        iv.setOnClickListener(v -> {
            // isChecked already holds the state after the click; the account prefers the phone and
            // uses the email only when the phone is empty, e.g. phone "" and email set gives the
            // email.
            if (iv.isChecked()) {
                chooseId = item.userId;
                if (TextUtils.isEmpty(item.phone)) {
                    chooseAccount = item.email;
                } else {
                    chooseAccount = item.phone;
                }
            } else {
                // Unchecking clears the selection back to 0 and an empty account.
                chooseId = 0;
                chooseAccount = "";
            }
            listener.itemClick();
            // Rebinds all rows so any previously checked box is unchecked to match the single
            // chooseId.
            notifyDataSetChanged();

        });
        helper.getView(R.id.item_delete_tv).setOnClickListener(v -> {
            if (listener != null) {
                // Closes the swipe menu before reporting the delete, so a reused row does not stay
                // open.
                wipe_llyt.resetStatus();
                listener.itemDelet(item.userId);
            }
        });

    }

    /**
     * Host callbacks: itemDelet receives the user id of the swiped row, and itemClick fires after
     * each checkbox change.
     */
    public interface OnItemClickListener {
        void itemDelet(int id);

        void itemClick();
    }
}
