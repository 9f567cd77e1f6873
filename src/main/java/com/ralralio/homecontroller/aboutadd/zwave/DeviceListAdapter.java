/*
 * Binds each scanned Z-Wave sub-device item to a list row showing its MAC address, type name, home
 * name, online state and activation state, with a checkbox and an expandable detail panel. Row
 * state is kept in the item rather than the view, so convert restores the expand state, check
 * state and status texts each time a recycled row is rebound. A checkbox click writes the choice
 * back to the item's Device and then runs the checkAction supplied by the host screen. The
 * subscription result code the host stores on the item picks the status texts.
 */
package com.ralralio.homecontroller.aboutadd.zwave;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.view.ExpandIconView;

import java.util.List;

public class DeviceListAdapter extends BaseQuickAdapter<ZwaveSubDeviceItem, BaseViewHolder> {

    /**
     * Callback run after every checkbox click. The host uses it to re-check its confirm button;
     * when it is null, nothing runs.
     */
    private Runnable checkAction;

    public DeviceListAdapter(List<ZwaveSubDeviceItem> data) {
        super(R.layout.layout_addzwave_subdevice_devicelist, data);
    }

    public void setCheckAction(Runnable checkAction) {
        this.checkAction = checkAction;
    }

    @Override
    public void convert(BaseViewHolder helper, ZwaveSubDeviceItem item) {
        final ExpandIconView exiconview = helper.getView(R.id.layout_addzwave_subdevice_devicelist_exiconview);
        // Panel visibility follows item.isExpand(), so a recycled row does not keep the previous
        // item's expanded panel.
        helper.setGone(R.id.layout_addzwave_subdevice_devicelist_exdata_llyt, item.isExpand());
        exiconview.setState(item.isExpand() ? 1 : 0, false);
        final AppCompatCheckBox appCompatCheckBox = helper.getView(R.id.layout_addzwave_subdevice_devicelist_cb);
        //绑定基础数据
        helper.setText(R.id.layout_addzwave_subdevice_devicelist_mac_tv, item.getDevice().getXDevice().getMacAddress());
        helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_0_tv, Configs.getDevTypeName(item.getDevice().getXDevice().getProductId()));
        // The product-type row is shown only when UserManager's getIsLog() returns 1.
        helper.setGone(R.id.layout_addzwave_subdevice_devicelist_exdata_0_llyr, UserManager.getInstance().getIsLog() == 1);
        helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_1_tv, TextUtils.isEmpty(item.getDevice().getHomeName()) ? mContext.getString(R.string.unknow) : item.getDevice().getHomeName());
        // A non-empty belongHomeID counts as already subscribed, and the checkbox becomes
        // INVISIBLE (keeping its space) so the device cannot be chosen. Both branches set both
        // texts because row views are reused.
        if (!TextUtils.isEmpty(item.getDevice().getBelongHomeID())) {  //已订阅
            appCompatCheckBox.setVisibility(View.INVISIBLE);
            helper.setText(R.id.layout_addzwave_subdevice_devicelist_result_tv, mContext.getString(R.string.subscribed));
            helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_4_tv, "已订阅");
        } else {//未订阅
            appCompatCheckBox.setVisibility(View.VISIBLE);
            helper.setText(R.id.layout_addzwave_subdevice_devicelist_result_tv, "");
            helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_4_tv, "未订阅");
        }
        helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_2_tv, item.getDevice().getXDevice().isOnline() ? mContext.getString(R.string.online) : mContext.getString(R.string.offline));
        helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_3_tv, item.getDevice().getXDevice().isActive() ? mContext.getString(R.string.activated) : mContext.getString(R.string.not_active));
        //设置单机监听
        final View view = helper.getView(R.id.layout_addzwave_subdevice_devicelist_exdata_llyt);
        // The check is restored from the model before the listeners are wired. A click listener,
        // unlike a change listener, is not fired by setChecked.
        appCompatCheckBox.setChecked(item.getDevice().isChoose());
        // Toggles the panel directly and then saves the new visibility in the item, so the next
        // convert of this row shows the same state.
        exiconview.setOnClickListener(view1 -> {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
                exiconview.setState(0, true);
            } else {
                view.setVisibility(View.VISIBLE);
                exiconview.setState(ExpandIconView.LESS, true);
            }
            item.setExpand(view.getVisibility() == View.VISIBLE);
        });
        // When a click listener runs, the checkbox has already toggled, so isChecked() is the new
        // value written to the Device.
        appCompatCheckBox.setOnClickListener(view12 -> {
            item.getDevice().setChoose(appCompatCheckBox.isChecked());
            if (checkAction != null) {
                checkAction.run();
            }
        });
        // Checked rows show the subscription outcome over the texts set above. Code 2 shows
        // success, and 1 clears the result and shows not subscribed. Any value at or below zero
        // shows failure: -2 and -1 append the stored error message, and other values use a generic
        // text. For example, -1 with message "timeout" gives the failure string plus " timeout".
        if (appCompatCheckBox.isChecked()) {
            if (item.isSubSuc() > 0) {
                if (item.isSubSuc() == 2) {
                    helper.setText(R.id.layout_addzwave_subdevice_devicelist_result_tv, mContext.getString(R.string.subscription_success));
                    helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_4_tv, "已订阅");
                } else if (item.isSubSuc() == 1) {
                    helper.setText(R.id.layout_addzwave_subdevice_devicelist_result_tv, "");
                    helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_4_tv, "未订阅");
                }
            } else {
                //订阅失败
                helper.setText(R.id.layout_addzwave_subdevice_devicelist_result_tv, mContext.getString(R.string.subscription_failed));
                //xlink 和 xlinkhttp
                if (item.isSubSuc() == -2) {
                    helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_4_tv, mContext.getString(R.string.zwave_subscription_byhang_sethomeid_fial) + " " + item.getSubErrmsg());
                } else if (item.isSubSuc() == -1) {
                    helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_4_tv, mContext.getString(R.string.subscription_failed) + " " + item.getSubErrmsg());
                } else {
                    helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_4_tv, "订阅失败");
                }
            }
        }
    }

}
