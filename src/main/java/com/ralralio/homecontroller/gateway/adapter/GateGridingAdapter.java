/*
 * Binds one list that mixes gateway rows and Z-Wave sub-device rows, through the multi-type
 * adapter of the BaseRecyclerViewAdapterHelper library. The item's type chooses both the layout
 * registered in the constructor and the branch in convert, which casts the item to the matching
 * bean. Gateway rows show the UUID and a result icon taken from the bean's status. Sub-device rows
 * show MAC, home, online, activation, product type and any subscription error, with a detail panel
 * that the expand icon opens and closes.
 */
package com.ralralio.homecontroller.gateway.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.zwave.ZwaveSubDeviceItem;
import com.ralralio.homecontroller.gateway.bean.SubGateWayBean;
import com.ralralio.homecontroller.view.ExpandIconView;

import java.util.List;

public class GateGridingAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_LEVEL_GATEWAY = 1;
    public static final int TYPE_LEVEL_SUBDEVICE = 2;

    public GateGridingAdapter(List<MultiItemEntity> data) {
        super(data);
        // Each item's getItemType must return one of these two values; the library uses it to
        // choose the layout.
        addItemType(TYPE_LEVEL_GATEWAY, R.layout.adapter_gridconnection_gateway);
        addItemType(TYPE_LEVEL_SUBDEVICE, R.layout.layout_addzwave_subdevice_devicelist);

    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Other view types bind nothing.
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_GATEWAY:
                // Items of type TYPE_LEVEL_GATEWAY must be SubGateWayBean, or this cast throws.
                SubGateWayBean gateWayBean = (SubGateWayBean) item;
                TextView tv = (TextView) helper.getView(R.id.adapter_gridconnection_gateway_uuid);
                ImageView ivChoose = (ImageView) helper.getView(R.id.aadapter_gridconnection_gateway_choose_iv);
                tv.setText("UUID" + gateWayBean.getUid());
                // Status 2 shows ic_wg_chenggong, any negative status shows ic_wg_shibai, and 0, 1
                // or other positive values hide the icon; each branch sets visibility because
                // holders are reused.
                if (gateWayBean.getStatue() == 2) {
                    ivChoose.setImageResource(R.mipmap.ic_wg_chenggong);
                    ivChoose.setVisibility(View.VISIBLE);
                } else if (gateWayBean.getStatue() < 0) {
                    ivChoose.setImageResource(R.mipmap.ic_wg_shibai);
                    ivChoose.setVisibility(View.VISIBLE);
                } else {
                    ivChoose.setVisibility(View.GONE);
                }
                break;
            case TYPE_LEVEL_SUBDEVICE:
                // Items of type TYPE_LEVEL_SUBDEVICE must be ZwaveSubDeviceItem.
                ZwaveSubDeviceItem deviceItem = (ZwaveSubDeviceItem) item;
                ExpandIconView iconview = (ExpandIconView) helper.getView(R.id.layout_addzwave_subdevice_devicelist_exiconview);
                CheckBox selecter = (AppCompatCheckBox) helper.getView(R.id.layout_addzwave_subdevice_devicelist_cb);
                // The "MAC" prefix is joined to the address with no separator.
                helper.setText(R.id.layout_addzwave_subdevice_devicelist_mac_tv, "MAC" + deviceItem.getDevice().getXDevice().getMacAddress());
                // A null or empty home name shows the unknow string.
                helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_1_tv, TextUtils.isEmpty(deviceItem.getDevice().getHomeName()) ? mContext.getString(R.string.unknow) : deviceItem.getDevice().getHomeName());
                // The checkbox stays hidden in this list, though its checked state is still bound
                // below.
                selecter.setVisibility(View.GONE);
                helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_2_tv, deviceItem.getDevice().getXDevice().isOnline()?mContext.getString(R.string.online):mContext.getString(R.string.offline));
                helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_3_tv, deviceItem.getDevice().getXDevice().isActive()?mContext.getString(R.string.activated):mContext.getString(R.string.not_active));
                View exdataLlyt = helper.getView(R.id.layout_addzwave_subdevice_devicelist_exdata_llyt);
                selecter.setChecked(deviceItem.getDevice().isChoose());
                // The listener is set again on each bind, so it always toggles the panel of the
                // holder now showing this item.
                iconview.setOnClickListener(view -> {
                    if (exdataLlyt.getVisibility() == View.VISIBLE) {
                        exdataLlyt.setVisibility(View.GONE);
                        // Collapsing sets the icon to state 0, and expanding sets it to
                        // ExpandIconView.LESS.
                        iconview.setState(0, true);
                    } else {
                        exdataLlyt.setVisibility(View.VISIBLE);
                        iconview.setState(ExpandIconView.LESS, true);
                    }
                });

                // The result line shows the product type name that Configs maps from the product
                // id.
                helper.setText(R.id.layout_addzwave_subdevice_devicelist_result_tv,
                        Configs.getDevTypeName(deviceItem.getDevice().getXDevice().getProductId()));
                // Only -2 and -1 write an error line. Other values clear this text.
                if(deviceItem.isSubSuc() == -2){
                    // Example: with error message "timeout" this row reads the homeId failure
                    // string, a space, then "timeout".
                    helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_4_tv,mContext.getString(R.string.zwave_subscription_byhang_sethomeid_fial)+" "+deviceItem.getSubErrmsg());
                }else if(deviceItem.isSubSuc()==-1){
                    // Here the subscription failure string and the error message are joined with
                    // no space.
                    helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_4_tv,mContext.getString(R.string.subscription_failed)+deviceItem.getSubErrmsg());
                }else{
                    helper.setText(R.id.layout_addzwave_subdevice_devicelist_exdata_4_tv,"");
                }
                break;
        }
    }
}
