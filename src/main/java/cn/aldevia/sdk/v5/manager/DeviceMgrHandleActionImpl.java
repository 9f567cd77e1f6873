/*
 * Runs the device manager's deferred work on the handler thread, dispatching on message id. It
 * covers state-refresh batches (101), network changes (102), local state loss (300), online and
 * subscription refreshes (103/104), pairing upload retries (105), cloud session open/close
 * (203/204) and subscription change notices (106). Message 102 comes from
 * DeviceMgrEnvironmentChangedImpl and 105 from DeviceMgrPairingInfoUploadCallback. The shared
 * collections mRefreshStateDevices and mUploadPairingDevices are locked on themselves while
 * touched here.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XMessageable;
import cn.aldevia.sdk.common.handler.XMsgHandleAction;
import cn.aldevia.sdk.core.java.inner.PairingReadable;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.mqtt.CloudMQTTClientManager;
import cn.aldevia.sdk.core.model.CoreDeviceContact;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.v5.base.XLinkEnvironmentNotifyHelper;
import cn.aldevia.sdk.v5.listener.XLinkDeviceStateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 主线程消息处理类
 */
class DeviceMgrHandleActionImpl implements XMsgHandleAction {
    private static final String TAG = "DeviceMgrHandleActionImpl";

    public DeviceMgrHandleActionImpl() {}

    @Override
    public boolean handleMessage(@NotNull XHandlerable handler, @NotNull XMessageable msg) {

        switch (msg.getMsgId()) {
            case 101:                                                       //通知待刷新设备的状态改变

                List<XLinkInnerDevice> refreshDevices = Collections.emptyList();
                // The pending devices are copied and the map cleared under the lock. Listeners are
                // then notified outside it, so notification code never runs while holding the
                // lock, and devices added meanwhile stay in the map for a later pass.
                synchronized (XLinkDeviceManager.getInstance().mRefreshStateDevices) {
                    refreshDevices = new ArrayList<>(
                            XLinkDeviceManager.getInstance().mRefreshStateDevices.values());
                    XLinkDeviceManager.getInstance().mRefreshStateDevices.clear();
                }
                for (XLinkInnerDevice refreshDevice : refreshDevices) {
                    XLinkDeviceManager.getInstance().notifyDeviceStateChanged(refreshDevice);
                }
                break;
            case 102:                                                       //网络变更

                // The instanceof test also rules out null, so a 102 message without an Integer
                // payload is dropped.
                if (msg.getObj() != null && msg.getObj() instanceof Integer) {

                    final int netState = (int) msg.getObj();
                    final boolean wifiAvailable =
                            XLinkEnvironmentNotifyHelper.getInstance().isWifiAvailable(netState);
                    XLog.d(TAG, "wifiAvailableState : " + wifiAvailable);

                    // With Wi-Fi, any pending MQTT reconnect wait is cancelled before switching
                    // the manager to Wi-Fi mode. Without Wi-Fi, the manager leaves Wi-Fi mode, and
                    // if another network is available, the cloud connection is retried at once.
                    if (wifiAvailable) {
                        CloudMQTTClientManager.getInstance().cancelWaitReconnection(true);
                        XLinkDeviceManager.getInstance().changed2Wifi();
                    } else {
                        XLinkDeviceManager.getInstance().changedNoWifi();
                        if (XLinkEnvironmentNotifyHelper.getInstance()
                                .isOtherNetworkAvailable(netState)) {
                            XLinkCloudConnectionManager.getInstance()
                                    .retryCloudConnectionImmediately();
                        }
                    }
                }

                break;
            case 300:                                                       //局域网状态改变

                // The payload is taken as a device tag, and that device's local state is reported
                // as lost (false).
                String descTag = (String) msg.getObj();

                XLinkDeviceManager.getInstance().handleDeviceLocalStateChanged(descTag, false);
                break;
            case 103:                                                       //刷新设备在线状态
            case 104:                                                       //刷新所有设备订阅状态

                // Dropping queued messages of the same id collapses repeated refresh requests into
                // this single run.
                handler.removeXMessages(msg.getMsgId());

                // Ids 103 and 104 share this branch: 103 selects the online-state refresh and 104
                // the subscription-state refresh.
                final boolean isOnline = msg.getMsgId() == 103;
                final Object dataObj = msg.getObj();
                // No payload means fetching fresh data over HTTP. A list of XLinkDeviceReader
                // items is applied directly without another request, for both 103 and 104. Any
                // other payload is ignored.
                if (dataObj == null) {
                    if (isOnline) {             //直接刷新设备在线状态

                        XLinkDeviceManager.getInstance().refreshDeviceOnlineStateByHttp();
                    } else {                    //直接刷新设备订阅状态

                        XLinkDeviceManager.getInstance().refreshDeviceSubscribedStateByHttp();
                    }
                } else {
                    if (dataObj instanceof List) {                                                 //内容为设备列表，不需要网络请求
                        // The unchecked cast happens only when CommonUtil.getCollectionValueType
                        // reports XLinkDeviceReader or a subtype as the element type.
                        if (CoreDeviceContact.XLinkDeviceReader.class
                                .isAssignableFrom(CommonUtil.getCollectionValueType(dataObj))) { //是否为设备订阅返回数据

                            XLog.d(TAG, "device online state changed and from subscribed "
                                    + "device list,needn't request subscribed device again");
                            XLinkDeviceManager.getInstance()
                                    .refreshDeviceBySubDevicesList((List<CoreDeviceContact.XLinkDeviceReader>)dataObj);
                        }
                    }
                }

                break;
            case 105:                                                       //尝试上传一次未成功上传的配对信息

                int tmpId, uid;
                PairingReadable pairingInfo;
                String devTag;
                XLinkCoreDevice coreDevice;

                XLog.d(TAG, "try uploading pairing info on background");
                // The whole pass holds the lock on mUploadPairingDevices and removes through the
                // iterator, so the set is not modified under the loop.
                synchronized (XLinkDeviceManager.getInstance().mUploadPairingDevices) {
                    Iterator<String> it =
                            XLinkDeviceManager.getInstance().mUploadPairingDevices.iterator();

                    while (it.hasNext()) {
                        devTag = it.next();
                        coreDevice =
                                XLinkDeviceManager.getInstance().getInnerDevice(devTag);

                        // Tags whose device the manager no longer holds are dropped from the
                        // pending set for good.
                        if (coreDevice == null) {
                            it.remove();
                            continue;
                        }

                        tmpId = coreDevice.getDeviceId();
                        uid = XLinkUserManager.getInstance().getUid();
                        pairingInfo =
                                XLinkCoreDeviceManager.getInstance()
                                        .getReadablePairingSession(coreDevice.getMacAddress());

                        // Uploads only when a pairing session exists for the device's MAC, the
                        // device id is positive and the user id is positive. Otherwise, for
                        // example with device id 0, the tag stays pending. Enqueuing does not
                        // remove the tag; the callback removes it on success.
                        if (pairingInfo != null && tmpId > 0 && uid > 0) {//已登录且有设备、配对信息

                            XLinkHttpProxy
                                    .getInstance().setDeviceSubscribedInfo(uid, tmpId, pairingInfo)
                                    .enqueue(new DeviceMgrPairingInfoUploadCallback(devTag));
                        }
                    }

                }
                break;
            case 204:                                                       //关闭设备云端会话通知

                // The payload is the device tag; tags unknown to the manager are ignored, as in
                // case 203 below.
                String deviceTag1 = (String) msg.getObj();
                XLinkInnerDevice dev =
                        XLinkDeviceManager.getInstance().getInnerDevice(deviceTag1);

                if (dev != null) {
                    XLinkDeviceManager.getInstance()
                            .closeCloudSession(dev);
                }
                break;
            case 203:                                                       //打开设备云端会话通知

                String deviceTag2 = (String) msg.getObj();
                XLinkInnerDevice dev1 =
                        XLinkDeviceManager.getInstance().getInnerDevice(deviceTag2);
                if (dev1 != null) {
                    XLinkDeviceManager.getInstance()
                            .openCloudSession(dev1);
                }
                break;
            case 106:                                                       //设备订阅状态改变（动态修改）

                Class<DeviceRefresh> refreshClass = DeviceRefresh.class;
                Object deviceRefresh = msg.getObj();
                // Only DeviceRefresh payloads are handled; with no registered listeners the
                // message is skipped before any device lookup.
                if (refreshClass.isInstance(deviceRefresh)) {
                    if (XLinkDeviceManager.getInstance().mDeviceStateListeners.size() == 0) {
                        break;
                    }

                    XLog.d(TAG, null, "notify device subscribed state changed:", deviceRefresh);
                    final DeviceRefresh deviceRefresh1 = (DeviceRefresh)deviceRefresh;
                    XLinkInnerDevice innerDevice =
                            XLinkDeviceManager.getInstance()
                                    .getInnerDevice(deviceRefresh1.deviceTag);

                    // Each listener receives getSubscribedEvent for the device named by the
                    // refresh's tag; if the device is no longer managed, no one is notified.
                    if (innerDevice != null) {
                        for (XLinkDeviceStateListener i :
                                XLinkDeviceManager.getInstance().mDeviceStateListeners) {
                            i.onDeviceChanged(innerDevice,
                                    deviceRefresh1.getSubscribedEvent());
                        }
                    }
                }
                break;
            default:
                break;
        }

        // Returns true for every id, including ids no case matches.
        return true;
    }
}
