/*
 * Binds a single-type list of Z-Wave sub-device rows. It uses the same layout and fields as the
 * sub-device rows of GateGridingAdapter. Each row shows MAC, home name, online and activation
 * state, product type and any subscription error. The expand icon shows or hides the detail panel.
 */
package com.ralralio.homecontroller.gateway.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.zwave.ZwaveSubDeviceItem;
import com.ralralio.homecontroller.view.ExpandIconView;

import java.util.List;

public class GridDeviceListAdapter extends BaseQuickAdapter<ZwaveSubDeviceItem,BaseViewHolder> {

    public GridDeviceListAdapter(List<ZwaveSubDeviceItem> data) {

        super(R.layout.layout_addzwave_subdevice_devicelist, data);
    }

    @Override
    public void convert(BaseViewHolder helper, final ZwaveSubDeviceItem item) {
        ExpandIconView iconview = (ExpandIconView) helper.getView(R.id.layout_addzwave_subdevice_devicelist_exiconview);
        CheckBox selecter = (AppCompatCheckBox) helper.getView(R.id.layout_addzwave_subdevice_devicelist_cb);
        // The MAC is shown bare here, with no "MAC" prefix as in GateGridingAdapter.
        helper.setText(R.id.layout_addzwave_subdevice_devicelist_mac_tv, item.getDevice().getXDevice().getMacAddress());
        helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_1_tv, TextUtils.isEmpty(item.getDevice().getHomeName()) ? mContext.getString(R.string.unknow) : item.getDevice().getHomeName());
        // The checkbox is hidden; its checked state is still bound from the device's choose flag
        // below.
        selecter.setVisibility(View.GONE);
        helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_2_tv, item.getDevice().getXDevice().isOnline()?mContext.getString(R.string.online):mContext.getString(R.string.offline));
        helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_3_tv, item.getDevice().getXDevice().isActive()?mContext.getString(R.string.activated):mContext.getString(R.string.not_active));
        View exdataLlyt = helper.getView(R.id.layout_addzwave_subdevice_devicelist_exdata_llyt);
        selecter.setChecked(item.getDevice().isChoose());
        // Set again on each bind so that it toggles the panel of the holder now showing this item.
        iconview.setOnClickListener(view->{
            if (exdataLlyt.getVisibility() == View.VISIBLE) {
                exdataLlyt.setVisibility(View.GONE);
                // State 0 marks the collapsed icon, and ExpandIconView.LESS marks the expanded
                // one.
                iconview.setState(0, true);
            } else {
                exdataLlyt.setVisibility(View.VISIBLE);
                iconview.setState(ExpandIconView.LESS, true);
            }
        });

        // Product type name as mapped by Configs from the product id.
        helper.setText(R.id.layout_addzwave_subdevice_devicelist_result_tv,Configs.getDevTypeName(item.getDevice().getXDevice().getProductId()));
        //-2 设置homeId失败  -1 订阅失败
        if(item.isSubSuc() == -2){
            // Here a space separates the message from the error text. In the -1 case they are
            // joined directly. Other values clear the text.
            helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_4_tv,mContext.getString(R.string.zwave_subscription_byhang_sethomeid_fial)+" "+item.getSubErrmsg());
        }else if(item.isSubSuc()==-1){
            helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_4_tv,mContext.getString(R.string.subscription_failed)+item.getSubErrmsg());
        }else{
            // Cleared so that a reused holder does not keep an earlier item's error text.
            helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_4_tv,"");
        }
    }

}
