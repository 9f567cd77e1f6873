/*
 * Multi-type list adapter that mixes floor header rows (type 1) with device rows (type 3). Each
 * type is bound to its own layout. Device rows show the type image, name, room (unless viewMode is
 * 1), online state, and a gateway label for one product id. When getIsLog() returns 1 they also
 * show the device id and MAC. Tapping a device row opens the control screen that Configs maps to
 * its product id.
 */
package com.ralralio.homecontroller.index;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.sdk.v5.model.XDevice;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.index.bean.FloorDeviceItem;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.UserManager;

import java.util.ArrayList;
import java.util.Locale;

public class DeviceItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * 楼层头部
     */
    public static final int TYPE_LEVEL_HEAD = 1;
    /**
     * 设备项
     */
    public static final int TYPE_LEVEL_DATA = 3;
    public int viewMode = 0;

    /**
     * viewMode is fixed when the adapter is built. A value of 1 skips setting the room text.
     */
    public DeviceItemAdapter(ArrayList<MultiItemEntity> data, int viewMode) {
        super(data);
        addItemType(TYPE_LEVEL_HEAD, R.layout.adapter_item_deviceitem_head);
        addItemType(TYPE_LEVEL_DATA, R.layout.adapter_item_deviceitem_dev);
        this.viewMode = viewMode;
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_HEAD:
                // Header items must be FloorDeviceItem and data items must be Device, or the casts
                // fail.
                FloorDeviceItem DeviceItemHead = (FloorDeviceItem) item;
                TextView nameTv = helper.getView(R.id.adapter_item_deviceitem_head_name_tv);
                nameTv.setText(DeviceItemHead.title);
                break;

            case TYPE_LEVEL_DATA:
                Device deviceItem = (Device) item;
                helper.setImageResource(R.id.adapter_item_deviceitem_dev_type_tv
                        , Configs.getEquipmentImg(deviceItem.getXDevice().getProductId()));
                helper.setText(R.id.adapter_item_deviceitem_dev_name_tv, deviceItem.getXDevice().getDeviceName());
                if (viewMode != 1) {
                    helper.setText(R.id.adapter_item_deviceitem_dev_name_position, deviceItem.getRoomName());
                }
                // Outside the getIsLog() == 1 case, the id/MAC block is hidden and its texts are
                // blanked, so a recycled row does not keep the previous device's values.
                if (UserManager.getInstance().getIsLog() != 1) {
                    helper.setGone(R.id.layout_dev, false);
                    helper.setText(R.id.adapter_item_deviceitem_dev_dev_did_tv, "");
                    helper.setText(R.id.adapter_item_deviceitem_dev_dev_mac_tv, "");
                } else {
                    helper.setGone(R.id.layout_dev, true);
                    helper.setText(R.id.adapter_item_deviceitem_dev_dev_did_tv
                            , String.format(Locale.CHINA, "%d", deviceItem.getXDevice().getDeviceId()));
                    helper.setText(R.id.adapter_item_deviceitem_dev_dev_mac_tv
                            , String.format("%s", deviceItem.getXDevice().getMacAddress()));
                }
                TextView gatewayTypeTv = helper.getView(R.id.adapter_item_deviceitem_dev_gatewaytype_tv);
                // Only devices with this product id get the label, shown as main or sub according
                // to getGateWayType(). Any other gateway type hides the label.
                if (deviceItem.getXDevice().getProductId().equals("160fa2b4cf9f03e9160fa2b4cf9fee01")) {
                    gatewayTypeTv.setVisibility(View.VISIBLE);
                    if (Device.mainGateName.equals(deviceItem.getGateWayType())) {
                        gatewayTypeTv.setText(R.string.gateway_gateway_main);
                    } else if (Device.subGateName.equals(deviceItem.getGateWayType())) {
                        gatewayTypeTv.setText(R.string.gateway_gateway_sub);
                    } else {
                        gatewayTypeTv.setVisibility(View.GONE);
                    }
                } else {
                    gatewayTypeTv.setVisibility(View.GONE);
                    gatewayTypeTv.setText("");
                }
                TextView onlineStateTv = helper.getView(R.id.adapter_item_deviceitem_dev_offline_tv);
                ImageView onlineStateIv = helper.getView(R.id.adapter_item_deviceitem_dev_offline_iv);
                // Any cloud connection state other than CONNECTED is shown as offline.
                if (deviceItem.getXDevice().getCloudConnectionState().equals(XDevice.State.CONNECTED)) {
                    onlineStateTv.setText(R.string.online);
                    onlineStateIv.setImageResource(R.mipmap.ic_equipment_online);
                } else {
                    onlineStateTv.setText(R.string.offline);
                    onlineStateIv.setImageResource(R.mipmap.ic_equipment_outline);
                }
                helper.itemView.setOnClickListener(v -> {
                    // If Configs has no control class for the product id, the tap does nothing.
                    // Otherwise the device id goes along as the "deviceId" extra.
                    Class devContralClazz = Configs.getDevContralClazz(deviceItem.getXDevice().getProductId());
                    if (devContralClazz != null) {
                        Intent devContralActivity = new Intent(mContext, devContralClazz);
                        if (deviceItem.getXDevice() != null) {
                            devContralActivity.putExtra("deviceId", deviceItem.getXDevice().getDeviceId());
                        }
                        mContext.startActivity(devContralActivity);
                    }
                });
                break;
        }
    }
}
