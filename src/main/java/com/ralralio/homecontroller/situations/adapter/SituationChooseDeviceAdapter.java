/*
 * Binds each row to a device card with icon, device name, "zone/room" text and one status label,
 * and turns taps into scene trigger or action choices. For an offline device, convert shows the
 * offline text and starts a connection through connectDevice. That callback hides the label only
 * while UIalive is true and the label's tag is still the same device. For an online device, the
 * label reads "已选择" when SituationManager marks the device as chosen. fromType "smartScene" and
 * the trigger flag decide both that rule and what a tap does: open a trigger screen, notify
 * OnChooseDeviceListener, or open the screen SituationManager maps to the product id.
 */
package com.ralralio.homecontroller.situations.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.XLinkConnectDeviceTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.grouping.bean.DevcieLinkSection;
import com.ralralio.homecontroller.interfaces.OnChooseDeviceListener;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.triggers.DeviceTriggerActivity;
import com.ralralio.homecontroller.situations.triggers.LightTriggerDataActivity;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 情景选择设备列表适配器
 */

public class SituationChooseDeviceAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * When true, a tap on an online supported device opens a trigger setup screen; when false, the
     * tap chooses the device as a scene action.
     */
    private boolean trigger;
    /**
     * Not read here except to pass it unchanged as the "back" extra to both trigger screens.
     */
    private boolean back;
    private OnChooseDeviceListener onChooseDeviceListener;
    /**
     * Set true by the constructor and changed only through setUIalive; connection callbacks check
     * it before touching a view.
     */
    private boolean UIalive = false;
    /**
     * The value "smartScene" switches both the selected-mark rule and the non-trigger tap
     * behaviour; null or any other value uses the chosen-device list and per-product screens.
     */
    private String fromType = null;

    /**
     * Every item in data must be a DevcieLinkSection, because convert casts each item to that
     * type.
     */
    public SituationChooseDeviceAdapter(List data, boolean trigger, boolean back, String fromType) {
        super(R.layout.adapter_item_situation_device, data);
        this.trigger = trigger;
        this.back = back;
        this.fromType = fromType;
        UIalive = true;
    }

    /**
     * Requests the device's property record; for two listed product ids it fills two labels, for a
     * third it fills four, each from the device's current name or a default string when that name
     * is empty.
     */
    private void getName(final Device device, final String productId,
                         final TextView lightName1, final TextView lightName2, final TextView lightName3, final TextView lightName4) {
        if (device != null) {
            XLinkNetworkUtil.enqueue(
                    XLinkNetworkUtil.getHttpRestService(XLinkService.class).getDeviceProperty(device.getXDevice().getProductId(), device.getXDevice().getDeviceId()),
                    new XLinkNetworkUtil.XLinkCallResponse<XLinkService.DevicePropertyRequest>() {
                        @Override
                        public void onSucceed(XLinkService.DevicePropertyRequest devicePropertyRequest) {
                            // A null response leaves both labels and names untouched; API errors
                            // and failures below are ignored the same way.
                            if (devicePropertyRequest != null) {
                                String keyA = devicePropertyRequest.keyA;
                                String keyB = devicePropertyRequest.keyB;
                                String keyC = devicePropertyRequest.keyC;
                                String keyD = devicePropertyRequest.keyD;
                                if (productId.equals("160fa8b8366303e9160fa8b836633801") ||
                                        productId.equals("160fa8b7225003e9160fa8b72250fe01")) {
                                    lightName1.setText(TextUtils.isEmpty(device.getName1()) ? mContext.getString(R.string.device_management_device_double_light1) : device.getName1());
                                    lightName2.setText(TextUtils.isEmpty(device.getName2()) ? mContext.getString(R.string.device_management_device_double_light2) : device.getName2());
                                } else if (productId.equals("160fa2b8366403e9160fa2b836641802")) {
                                    lightName1.setText(TextUtils.isEmpty(device.getName1()) ? mContext.getString(R.string.device_management_device_fourth_light1) : device.getName1());
                                    lightName2.setText(TextUtils.isEmpty(device.getName2()) ? mContext.getString(R.string.device_management_device_fourth_light3) : device.getName2());
                                    lightName3.setText(TextUtils.isEmpty(device.getName3()) ? mContext.getString(R.string.device_management_device_fourth_light2) : device.getName3());
                                    lightName4.setText(TextUtils.isEmpty(device.getName4()) ? mContext.getString(R.string.device_management_device_fourth_light4) : device.getName4());
                                }
                                // The fetched keys are stored only after the labels are set, so
                                // labels show the names held before this response. Storing happens
                                // for any product id, even ones that set no label.
                                device.setName1(keyA);
                                device.setName2(keyB);
                                device.setName3(keyC);
                                device.setName4(keyD);
                            }
                        }

                        @Override
                        public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        }

                        @Override
                        public void onFail(int i, String s) {
                        }
                    }, null, false);
        }
    }

    /**
     * 连接设备
     *
     * @param device
     */
    public void connectDevice(final Device device, final View offline_tv) {
        // The attempt is bounded by a 5000 ms timeout. onStart and onError do nothing, so a failed
        // attempt keeps the offline label until the row is bound again.
        XLinkConnectDeviceTask task = XLinkConnectDeviceTask.newBuilder()
                .setXDevice(device.getXDevice())
                .setTimeout(5000)
                .setConnectionFlags(2)
                .setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(XDevice xDevice) {
                        // The online flag is set on the shared XDevice even if the view has moved
                        // on, so the next convert for this device takes the online branch.
                        device.getXDevice().setIsOnline(true);
                        // The view is only touched while the host has not called
                        // setUIalive(false) and the view still shows this device.
                        if (offline_tv != null && UIalive && offline_tv.getTag() == device) {
                            offline_tv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                    }
                })
                .build();
        XLinkSDK.startTask(task);
    }

    /**
     * Used only for non-trigger taps when fromType is "smartScene".
     */
    public void setOnChooseDeviceListener(OnChooseDeviceListener lis) {
        onChooseDeviceListener = lis;
    }

    /**
     * Passing false stops pending connection callbacks from changing row views.
     */
    public void setUIalive(boolean s) {
        UIalive = s;
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Recycled views reach here again for other items, so every view touched below is fully
        // reset on each bind.
        final Device device = ((DevcieLinkSection) item).getDevice();
        final String productId = device.getXDevice().getProductId();
        helper.setImageResource(R.id.adapter_item_situation_device_type_iv, Configs.getEquipmentImg(productId));
        helper.setText(R.id.adapter_item_situation_device_name_tv, device.getXDevice().getDeviceName());

        // Example: zone "Home", room "Kitchen" gives "Home/Kitchen"; an empty room gives blank
        // text even when a zone is set.
        if (!TextUtils.isEmpty(device.getRoomName())) {
            helper.setText(R.id.adapter_item_situation_device_roomname_tv, device.getZoneName() + "/" + device.getRoomName());
        } else {
            helper.setText(R.id.adapter_item_situation_device_roomname_tv, "");
        }

        final TextView offline_tv = (TextView) helper.getView(R.id.adapter_item_situation_device_offline_tv);
        // The tag records which device this recycled label currently shows; connectDevice compares
        // it by reference before hiding the label.
        offline_tv.setTag(device);
        if (device.getXDevice().isOnline()) {
            // 标记已选择的设备
            boolean needCheckIsSelected = false;
            if (fromType != null && fromType.equals("smartScene")) {
                XLinkService.SceneBean sceneBean = SituationManager.getInstance().getCurrentSceneBean();
                if (sceneBean != null) {
                    ArrayList<XLinkService.TriggersEntity> triggersEntityList = sceneBean.triggers;
                    if (triggersEntityList != null && triggersEntityList.size() > 0) {
                        // Only the first trigger's thing_id counts, and it must parse as an
                        // integer device id.
                        int checkedDeviceId = Integer.parseInt(triggersEntityList.get(0).thing_id);
                        int selectedDevId = SituationManager.getInstance().getSelectedDeviceId();
                        // A selected id of -1 means no fresh choice, so the scene's saved trigger
                        // decides. Example: saved 42 and selected -1 marks device 42; saved 42 and
                        // selected 7 marks only device 7.
                        if (selectedDevId == -1 ? checkedDeviceId == device.getXDevice().getDeviceId() : selectedDevId == device.getXDevice().getDeviceId()) {
                            needCheckIsSelected = true;
                        }
                    }
                } else {
                    // With no current scene, only a fresh selection can mark a device.
                    int selectedDevId = SituationManager.getInstance().getSelectedDeviceId();
                    if (selectedDevId != -1) {
                        if (selectedDevId == device.getXDevice().getDeviceId()) {
                            needCheckIsSelected = true;
                        }
                    }
                }
            } else {
                ArrayList<Integer> chooseDeviceIdList = SituationManager.getInstance().getChooseDeviceList();
                if (chooseDeviceIdList != null && chooseDeviceIdList.size() > 0) {
                    for (Integer chooseDeviceId : chooseDeviceIdList) {
                        // The Integer is unboxed here, so ids are compared by value, not by object
                        // identity.
                        if (chooseDeviceId == device.getXDevice().getDeviceId()) {
                            needCheckIsSelected = true;
                            break;
                        }
                    }
                }
            }
            // The offline label is reused to show the selected state, so an online device never
            // shows offline text.
            if (needCheckIsSelected) {
                offline_tv.setVisibility(View.VISIBLE);
                offline_tv.setText("已选择");
            } else {
                offline_tv.setVisibility(View.GONE);
            }
        } else {
            // Each bind of an offline row starts another connection attempt, and scrolling back to
            // the row starts one more.
            offline_tv.setVisibility(View.VISIBLE);
            offline_tv.setText(R.string.device_offline);
            connectDevice(device, offline_tv);
        }

        // Online state is read when the tap happens, not when the row was bound, so a device that
        // came online since then is handled as online.
        helper.convertView.setOnClickListener(v -> {
            if (device.getXDevice().isOnline()) {
                if (trigger) {
                    // Devices that SituationManager does not support as triggers only get a toast.
                    if (SituationManager.isSupportDevTrigger(productId)) {
                        // These six product ids open LightTriggerDataActivity; other supported
                        // devices open DeviceTriggerActivity. Both get the same four extras.
                        if (productId.equals("160fa2b8365e03e9160fa2b8365ee401") ||
                                productId.equals("160042bb729403e9160042bb72949601") ||
                                productId.equals("160fa8b8366303e9160fa8b836633801") ||
                                productId.equals("160002bb752503e9160002bb75252601") ||
                                productId.equals("160fa2b8366403e9160fa2b836641802") ||
                                productId.equals("160002bb752603e9160002bb75260601")) {
                            Intent it = new Intent(mContext, LightTriggerDataActivity.class);
                            it.putExtra("deviceId", device.getXDevice().getDeviceId());
                            it.putExtra("title", device.getXDevice().getDeviceName());
                            it.putExtra("pid", productId);
                            it.putExtra("back", back);
                            mContext.startActivity(it);
                        } else {
                            Intent it = new Intent(mContext, DeviceTriggerActivity.class);
                            it.putExtra("deviceId", device.getXDevice().getDeviceId());
                            it.putExtra("title", device.getXDevice().getDeviceName());
                            it.putExtra("pid", device.getXDevice().getProductId());
                            it.putExtra("back", back);
                            mContext.startActivity(it);
                        }
                    } else {
                        Toast.makeText(mContext, "本设备暂时不支持作为条件触发", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // In smartScene mode, only the device id goes to the listener and no screen is
                    // opened here.
                    if (fromType != null && fromType.equals("smartScene")) {
                        int devId = device.getXDevice().getDeviceId();
                        onChooseDeviceListener.onChooseDevice(devId);
                    } else {
                        if (productId.equals("1603bebffd1f03e91603bebffd1f1c01")) {
                            device.getDataPoints();
                            for (XLinkDataPoint point : device.getDataPoints()) {
                                if (point.getIndex() == 1) {
                                    point.getValue().toString();
                                }
                            }
                        }
                        // A null class means the tap does nothing. This screen gets the name under
                        // the key "Title", while the trigger screens use "title".
                        Class clazz = SituationManager.getDevAboutClazz(productId);
                        if (clazz != null) {
                            Intent it = new Intent(mContext, clazz);
                            it.putExtra("deviceId", device.getXDevice().getDeviceId());
                            it.putExtra("Title", device.getXDevice().getDeviceName());
                            it.putExtra("pid", device.getXDevice().getProductId());
                            mContext.startActivity(it);
                        }
                    }
                }
            } else {
                // Offline devices can't be chosen for either trigger or action, whatever the mode.
                Toast.makeText(mContext, "设备离线暂不能操作", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
