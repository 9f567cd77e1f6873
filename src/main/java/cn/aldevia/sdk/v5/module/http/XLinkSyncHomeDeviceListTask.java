/*
 * Fetches the device list of one home for a user, restores each device's pairing session from
 * cloud data, then connects the devices and returns them as XDevice objects. execute only
 * validates the user and home ids and starts the chain; the result arrives later through setResult
 * or setError from asynchronous HTTP callbacks. The chain runs from the home device list, to
 * per-user subscribed info for those device ids, to the user's property document, which is fetched
 * only for devices still lacking pairing info. The mac-to-id map built in
 * getDeviceSubscribedInfoList is the state handed along the chain to track which devices still
 * need pairing. Failures after the home list lookup do not fail the task; they skip ahead to
 * building the result.
 */
package cn.aldevia.sdk.v5.module.http;

import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.common.http.SimpleHttpCallback;
import cn.aldevia.sdk.common.json.JSONException;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.inner.PairingReadable;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.task.XLinkTask;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.manager.XLinkDataPointManager;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.manager.XLinkHttpProxy;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.util.DeviceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class XLinkSyncHomeDeviceListTask extends XLinkTask<List<XDevice>> {

    private final static String TAG = "XLinkSyncHomeDeviceListTask";

    /**
     * Zero or negative means unset; execute then takes the logged-in user's uid instead.
     */
    private int mUserId;
    private String mHomeId;
    private boolean mConnectLocal;

    private XLinkSyncHomeDeviceListTask(XLinkSyncHomeDeviceListTask.Builder builder) {
        super(builder);
        mUserId = builder.mUserId;
        mHomeId = builder.mHomeId;
        mConnectLocal = builder.mConnectLocal;
        setTaskName(TAG);
    }

    public static class Builder extends Task.Builder<XLinkSyncHomeDeviceListTask, XLinkSyncHomeDeviceListTask.Builder, List<XDevice>> {
        private int mUserId;
        private String mHomeId;
        private boolean mConnectLocal;

        public Builder() {
            setTimeout(30000);
            // The default follows the SDK config's local auto-connection flag, and is false when
            // no config exists; setConnectLocal overrides it.
            mConnectLocal = XLinkSDK.getConfig() != null ? XLinkSDK.getConfig().isEnableLocalNetworkAutoConnection() : false;
        }

        public XLinkSyncHomeDeviceListTask.Builder setConnectLocal(boolean connectLocal) {
            mConnectLocal = connectLocal;
            return this;
        }

        public XLinkSyncHomeDeviceListTask.Builder setHomeId(String homeId) {
            mHomeId = homeId;
            return this;
        }

        public XLinkSyncHomeDeviceListTask.Builder setUserId(int userId) {
            mUserId = userId;
            return this;
        }

        @Override
        public XLinkSyncHomeDeviceListTask build() {
            return new XLinkSyncHomeDeviceListTask(this);
        }
    }

    public static XLinkSyncHomeDeviceListTask.Builder newBuilder() {
        return new XLinkSyncHomeDeviceListTask.Builder();
    }


    @Override
    public void execute() throws Exception {
        // A non-positive id falls back to the current user; if that is also non-positive, the task
        // fails with code 400602 before any request is made.
        if (mUserId <= 0) {
            mUserId = XLinkUserManager.getInstance().getUid();
        }

        if (mUserId <= 0) {
            setError(new XLinkCoreException("invalid userId:" + mUserId, 400602));
            return;
        }

        // A null or empty home id fails with the same code, also before any request.
        if (StringUtil.isEmpty(mHomeId)) {
            setError(new XLinkCoreException("invalid homeId:" + mHomeId, 400602));
            return;
        }

        // Returns at once; the task completes only from the HTTP callbacks started here.
        getHomeDeviceList();
    }

    private void getHomeDeviceList(){
        XLinkHttpProxy.getInstance().getHomeDevices(mHomeId).enqueue(new SimpleHttpCallback<HomeApi.HomeDevicesResponse>() {
            @Override
            public void onSuccess(HomeApi.HomeDevicesResponse response) {
                // A null response or an empty list finishes with an empty list, skipping the
                // pairing lookups and device connection.
                if(response == null || response.list.size()<=0) {
                    setResult(Collections.<XDevice>emptyList());
                } else {
                    getDeviceSubscribedInfoList(response.list);
                }
            }

            @Override
            public void onCancel(HttpRunnable<HomeApi.HomeDevicesResponse> runnable) {
                // A cancelled request cancels the whole task.
                cancel();
            }

            @Override
            public void onError(int code, Throwable throwable) {
                setError(XLinkErrorCodeHelper.wrapXLinkCoreException(throwable));
            }
        });
    }


    private void getDeviceSubscribedInfoList(final List<HomeApi.HomeDevicesResponse.Device> devices) {
        // Maps mac to device id for devices whose pairing is not yet restored; entries are removed
        // as pairing info is found. Two devices with the same mac keep only the later id.
        final Map<String, Integer> unHandleDevice = new HashMap<>();
        // deviceIds keeps the order of devices, so the request covers every home device.
        final int[] deviceIds = new int[devices.size()];
        for(int i=0; i<devices.size();i++) {
            HomeApi.HomeDevicesResponse.Device device = devices.get(i);
            int deviceId = device.id;
            deviceIds[i] = deviceId;
            unHandleDevice.put(device.mac, deviceId);
        }
        XLog.d(TAG, "start getting subscribed devices pair info");
        XLinkHttpProxy.getInstance().getDeviceSubscribedInfoList(mUserId, deviceIds).enqueue(new SimpleHttpCallback<DeviceApi.ListResponse<DeviceApi.DeviceInfo>>() {
            @Override
            public void onSuccess(DeviceApi.ListResponse<DeviceApi.DeviceInfo> response) {
                XLog.d(TAG, "get user subscribed info success");
                // Matching compares the subscribed entry's text deviceId with the numeric device
                // id as text, e.g. "17" matches id 17.
                if(response.list != null && response.list.size()>0) {
                    for(DeviceApi.DeviceInfo subscribedInfo: response.list) {

                        for (HomeApi.HomeDevicesResponse.Device device :devices) {
                            if(StringUtil.equals(subscribedInfo.deviceId, String.valueOf(device.id))) {
                                DeviceApi.SubscribedInfo info = subscribedInfo.info;
                                if(info != null) {
                                    DeviceApi.PairingInfo pairingInfo = info.pairing;
                                    // A device counts as handled once pairing info exists, even if
                                    // parsing it throws below; only devices with no pairing entry
                                    // go on to the property lookup.
                                    if(pairingInfo != null) {
                                        // generate pairing info
                                        try {
                                            short pairingId = ByteUtil.intSubLastShort(Integer.valueOf(pairingInfo.id));
                                            byte[] pairingKey = ByteUtil.hexToBytes(pairingInfo.key);
                                            XLog.d(TAG,"generate pairing info for "+device.mac);
                                            XLinkCoreDeviceManager.getInstance().generatePairingSessionForCloud(device.mac, pairingId, pairingKey);
                                        } catch (Exception e) {
                                            XLog.e(TAG, null,"parse pairing info fail id="
                                                            ,pairingInfo.id
                                                            ," with ex=",e.getMessage());
                                        }
                                        unHandleDevice.remove(device.mac);
                                        // Stops at the first home device that matches this
                                        // subscribed entry.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Example: three home devices, and subscribed info carries pairing for two; one
                // mac remains, so the user property is fetched before the result is built. With
                // none left, the result is built at once.
                if(unHandleDevice.size()>0){
                    requestProperty(devices,unHandleDevice,mUserId);
                }else{
                    handleSubscribedDevicesForResult(devices);
                }
            }

            @Override
            public void onError(int code, Throwable throwable) {
                XLog.d(TAG, "get user subscribed info failure:" + throwable);
                // A failed lookup still returns the device list, just without pairing sessions
                // restored here.
                handleSubscribedDevicesForResult(devices);
            }
        });
    }

    /**
     * Retrieve User property, only of interest to PAIRING INFO.
     */
    private void requestProperty(@NotNull final List<HomeApi.HomeDevicesResponse.Device> devices
                                ,@NotNull final Map<String, Integer> unHandleDevice, final int mUserId){
        XLog.d(TAG, "get user properties");
        XLinkHttpProxy.getInstance().getUserProperty(mUserId).enqueue(new SimpleHttpCallback<String>() {
            @Override
            public void onSuccess(String object) {
                XLog.d(TAG, "get user properties success");
                // Pairing is parsed before the result is built, so the sessions it creates exist
                // when connectDevice runs for each device.
                handlePropertyForPairingInfo(unHandleDevice,object);
                handleSubscribedDevicesForResult(devices);
            }

            @Override
            public void onError(int code, Throwable throwable) {
                // On failure the device list is still returned, without the property-based
                // pairing.
                XLog.d(TAG, "get user properties failure:" + throwable);
                handleSubscribedDevicesForResult(devices);
            }
        });
    }

    /**
     * Expects a JSON object whose PAIRING_INFO member maps macs to objects with "first", a pairing
     * id in decimal text, and "second", key text passed to ByteUtil.hexToBytes. Sessions are
     * generated for macs still in unHandleDevice, and valid ones are written back as subscribed
     * info per device id. Any JSONException, such as a non-object entry, stops the remaining
     * entries and is only printed.
     */
    private void handlePropertyForPairingInfo(@NotNull final Map<String, Integer> unHandleDevice, String property){
        XLog.d(TAG, "handle user properties for pairing info");
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(property);
            // Without a PAIRING_INFO member nothing is done, and the caller still builds the
            // result.
            if (!jsonObject.has("PAIRING_INFO")){
                return;
            }
            jsonObject = jsonObject.getJSONObject("PAIRING_INFO");

            //重新获取配对
            final Map<Integer,PairingReadable> pairingIdAndKeyMap = new HashMap<>(unHandleDevice.size());
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject pairingJsonObject = jsonObject.getJSONObject(key);
                if (unHandleDevice.containsKey(key)){
                    // A missing "first" yields "", which makes Integer.valueOf throw; that is
                    // caught below, and the device is logged and skipped.
                    String keyString = pairingJsonObject.has("first")?pairingJsonObject.getString("first"):"";
                    String dataKey = pairingJsonObject.has("second")? pairingJsonObject.getString("second"):"";
                    byte[] pairingKey = ByteUtil.hexToBytes(dataKey);

                    //通知cores保存配对id与key
                    try {
                        short pairingId = ByteUtil.intSubLastShort(Integer.valueOf(keyString));
                        PairingReadable pairingInfo = XLinkCoreDeviceManager.getInstance().generatePairingSessionForCloud(key,pairingId,pairingKey);
                        // Only non-null sessions that report themselves valid are uploaded, keyed
                        // by the device id taken from unHandleDevice.
                        if (pairingInfo != null && pairingInfo.isPairingSessionValid()) {
                            pairingIdAndKeyMap.put(unHandleDevice.get(key), pairingInfo);
                        }
                        // Processed entries skip the invalid-info log, whether or not their
                        // session was valid.
                        continue;
                    } catch (Exception e) {
                        XLog.d(TAG, "can't parse pairingId for generate pairing session");
                    }
                }
                // reached for devices not awaiting pairing and for unparsable pairing info
                XLog.d(TAG, "invalid pair info\n mac = ["+key+"]");
            }

            // 只会把设备的属性设置到自己的 userId下面
            final int userId = XLinkUserManager.getInstance().getUid();
            // The upload uses the logged-in uid, which can differ from mUserId, and is skipped
            // when nobody is logged in.
            if(pairingIdAndKeyMap.size()>0 && userId>0){
                for(Map.Entry<Integer, PairingReadable> readableEntry : pairingIdAndKeyMap.entrySet()) {
                    int deviceId = readableEntry.getKey();
                    PairingReadable pairingInfo = readableEntry.getValue();
                    // Each upload is sent with a null callback, so the task neither waits for it
                    // nor sees its outcome.
                    XLinkHttpProxy.getInstance().setDeviceSubscribedInfo(userId, deviceId, pairingInfo).enqueue(null);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Final step once the home list is non-empty: it connects each parsed device, requests its
     * product's data point meta info, refreshes online state for all devices, then sets the
     * result.
     */
    private void handleSubscribedDevicesForResult(List<HomeApi.HomeDevicesResponse.Device> devices) {
        List<XDevice> xDevices = parseSubscribeDevices(devices);

        // The protocol value passed to connectDevice is 3 when local connection is enabled and 2
        // otherwise.
        int connectProtocolType = mConnectLocal ? 3 : 2;
        for(XDevice xDevice : xDevices) {
            XLinkDeviceManager.getInstance().connectDevice(xDevice, connectProtocolType);
            // 获取产品物模型
            XLinkDataPointManager.getInstance().getDataPointMetaInfo(xDevice.getProductId(), null);
        }

        // refresh device list online state
        XLinkDeviceManager.getInstance().refreshAllDeviceOnlineState(null);

        // The result is set only after the connect and meta-info requests have been issued.
        setResult(xDevices);
    }

    @NotNull
    private List<XDevice> parseSubscribeDevices(List<HomeApi.HomeDevicesResponse.Device> devices) {
        // Devices that DeviceHelper.parseHomeDevice turns into null are dropped, so the result can
        // be shorter than the home list; the returned list is never null.
        List<XDevice> xDevices = new ArrayList<>();
        for(HomeApi.HomeDevicesResponse.Device serverListInfo : devices) {
            XDevice xDevice = DeviceHelper.parseHomeDevice(serverListInfo);
            if(xDevice != null) {
                xDevices.add(xDevice);
            }
        }
        return xDevices;
    }
}
