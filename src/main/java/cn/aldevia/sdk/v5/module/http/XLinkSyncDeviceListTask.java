/*
 * Syncs a user's subscribed device list from the cloud, sets up pairing sessions for devices that
 * connect directly, then connects each device and returns the parsed XDevice list as the task
 * result. execute resolves the user id and starts a nested list task. When it completes, devices
 * whose list entry carries a pairing get a session at once. The rest are looked up with a
 * subscribed-info request and, if some are still unresolved and bit 0 of the core protocol flags
 * is set, in the user properties. A failed list request becomes the task error; failed later
 * lookups are only logged, and the sync still finishes through handleSubscribedDevicesForResult.
 */
package cn.aldevia.sdk.v5.module.http;

import cn.aldevia.restful.api.app.DeviceApi.DeviceInfo;
import cn.aldevia.restful.api.app.DeviceApi.ListResponse;
import cn.aldevia.restful.api.app.DeviceApi.PairingInfo;
import cn.aldevia.restful.api.app.DeviceApi.SubscribeDevicesResponse;
import cn.aldevia.restful.api.app.DeviceApi.SubscribedInfo;
import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.http.SimpleHttpCallback;
import cn.aldevia.sdk.common.json.JSONException;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.XLinkCoreConfig;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.inner.PairingReadable;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.task.XLinkTask;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.manager.XLinkDataPointManager;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.manager.XLinkHttpProxy;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.util.DeviceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkSyncDeviceListTask extends XLinkTask<List<XDevice>> {
    private static final String TAG = "XLinkSyncDeviceListTask";

    /**
     * A value of 0 or below means "use the logged-in user"; the builder's default is 0.
     */
    private int mUserId;
    /**
     * Passed unchanged to the nested list task.
     */
    private int mVersion;
    /**
     * Chooses connect type 3 when true and 2 when false for every device in the result.
     */
    private boolean mConnectLocal;

    private XLinkSyncDeviceListTask(Builder builder) {
        super(builder);
        this.mUserId = builder.mUserId;
        this.mVersion = builder.mVersion;
        this.mConnectLocal = builder.mConnectLocal;
        setTaskName(TAG);
    }

    @Override
    public void execute() throws Exception {
        if (mUserId <= 0) {
            // Falls back to the logged-in user's uid when no id was set on the builder.
            mUserId = XLinkUserManager.getInstance().getUid();
        }

        if (mUserId <= 0) {
            // Without a positive uid the task fails with code 400602 and starts no network
            // request.
            setError(new XLinkCoreException("invalid userId:" + mUserId, 400602));
            return;
        }
        // The result is not set here; it is set later by one of the asynchronous callbacks below.
        getDeviceList();
    }

    private void getDeviceList() {
        XLog.d(TAG, "start get device list");
        XLinkGetDeviceListTask.Builder builder = XLinkGetDeviceListTask.newBuilder().setUserId(mUserId).setVersion(mVersion);
        builder.setFilter(DeviceHelper.FILTER).setListener(new TaskListenerAdapter<SubscribeDevicesResponse>() {
            @Override
            public void onError(Task<SubscribeDevicesResponse> task, Throwable e) {
                XLog.d(TAG, "get dvice list fail:" + e.getMessage());
                // The list request's failure becomes this task's error, so no partial list is
                // returned.
                setError(e);
            }

            @Override
            public void onComplete(Task<SubscribeDevicesResponse> task, SubscribeDevicesResponse result) {
                List<SubscribeDevicesResponse.Device> devices = result.list;
                // A null or empty list completes with an empty result and connects nothing.
                if (devices != null && devices.size() > 0) {
                    XLog.d(TAG, "get device list:" + devices.size());
                    handleDeviceSubscribedInfos(devices);
                } else {
                    XLog.d(TAG, "get device list task result count: 0");
                    setResult(Collections.<XDevice>emptyList());
                }
            }

        });
        XLinkGetDeviceListTask getDeviceListTask = builder.build();
        // Runs as a separate task; this task stays pending until a callback calls setResult or
        // setError.
        XLinkSDK.startTask(getDeviceListTask);
    }

    private void handleDeviceSubscribedInfos(final List<SubscribeDevicesResponse.Device> devices) {
        // Maps mac to device id for devices that lack pairing data. It also serves as the set
        // still unresolved: entries are removed as pairings are found. A repeated mac keeps only
        // the last id.
        final Map<String, Integer> unHandleDevice = new HashMap<>();
        for (int i = 0; i < devices.size(); i++) {
            SubscribeDevicesResponse.Device device = devices.get(i);

            // Devices with a non-zero gatewayId get no pairing session here, but
            // parseSubscribeDevices still includes them in the result.
            if (device.gatewayId != 0) {
                continue;
            }

            if (!device.hasPairing) {
                unHandleDevice.put(device.mac, device.id);
            } else {
                storePairingId(device.mac, device.pairingId, device.pairingKey);
            }
        }

        if (unHandleDevice.size() > 0) {
            // Copies the ids in hash-map order. For example, macs mapped to 11 and 12 give an
            // array holding 11 and 12 in whatever order the map iterates.
            int[] ids = new int[unHandleDevice.size()];
            int i = 0;
            for (int id : unHandleDevice.values()) {
                ids[i] = id;
                i++;
            }
            XLog.d(TAG, "start getting subscribed pair info for devices:" + Arrays.toString(ids));
            XLinkHttpProxy.getInstance().getDeviceSubscribedInfoList(mUserId, ids)
                    .enqueue(new SimpleHttpCallback<ListResponse<DeviceInfo>>() {
                        @Override
                        public void onSuccess(ListResponse<DeviceInfo> result) {
                            XLog.d(TAG, "get user subscribed info success");
                            List<DeviceInfo> deviceInfos = result.list;
                            if (deviceInfos != null && deviceInfos.size() > 0) {
                                for (DeviceInfo deviceInfo : result.list) {
                                    for (SubscribeDevicesResponse.Device device : devices) {
                                        // Matches the response's string deviceId against the
                                        // decimal text of the numeric id, so "42" matches device
                                        // id 42.
                                        if (StringUtil.equals(deviceInfo.deviceId, String.valueOf(device.id))) {
                                            SubscribedInfo subscribedInfo = deviceInfo.info;
                                            // These continues move on to the next device rather
                                            // than breaking. An entry with no info or pairing
                                            // leaves its device in unHandleDevice.
                                            if (subscribedInfo == null) continue;
                                            PairingInfo pairingInfo = subscribedInfo.pairing;
                                            if (pairingInfo == null) continue;

                                            storePairingId(device.mac, pairingInfo.id, pairingInfo.key);
                                            // Removing the mac here limits the user-property
                                            // fallback to devices still without a pairing.
                                            unHandleDevice.remove(device.mac);

                                            break;
                                        }
                                    }
                                }
                            }
                            XLinkCoreConfig xLinkCoreConfig = XLinkCoreSDK.getInstance().getXLinkCoreConfig();
                            // Reads bit 0 of the protocol flags; a null core config counts as 0,
                            // so the flag is off.
                            boolean isAwsUser = ((xLinkCoreConfig != null ? xLinkCoreConfig.getProtocolVersionSupportedFlags() : 0) & 1) > 0;
                            // The property lookup runs only when devices remain unresolved and the
                            // flag is set; otherwise the sync finishes now.
                            if (unHandleDevice.size() > 0 && isAwsUser) {
                                requestProperty(devices, unHandleDevice, mUserId);
                            } else {
                                handleSubscribedDevicesForResult(devices);
                            }
                        }

                        @Override
                        public void onError(int rc, Throwable e) {
                            XLog.d(TAG, "get user subscribed info failure:" + e);
                            // A failed lookup does not fail the task; devices are still connected,
                            // just without new pairing sessions.
                            handleSubscribedDevicesForResult(devices);
                        }
                    });
        } else {
            handleSubscribedDevicesForResult(devices);
        }
    }

    private void requestProperty(@NotNull final List<SubscribeDevicesResponse.Device> deviceInfos
            , @NotNull final Map<String, Integer> unHandleDevice, final int userId) {
        XLog.d(TAG, "get user properties");
        XLinkHttpProxy.getInstance().getUserProperty(userId).enqueue(
                new SimpleHttpCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        XLog.d(TAG, "get user properties success");
                        // Sessions from the properties are created before
                        // handleSubscribedDevicesForResult, so they exist before any connect call.
                        handlePropertyForPairingInfo(unHandleDevice, result);
                        handleSubscribedDevicesForResult(deviceInfos);
                    }

                    @Override
                    public void onError(int rc, Throwable e) {
                        XLog.d(TAG, "get user properties failure:" + e);
                        handleSubscribedDevicesForResult(deviceInfos);
                    }
                }
        );
    }

    private void storePairingId(@NotNull String mac, @Nullable String id, @Nullable String key) {
        // A missing id or key is skipped silently, and the device connects without a cloud pairing
        // session.
        if (StringUtil.isEmpty(id) || StringUtil.isEmpty(key)) return;

        try {
            // A non-numeric id throws here and is caught below, so one bad entry does not stop the
            // sync.
            Integer pairingId = Integer.valueOf(id);
            byte[] pairingKey = ByteUtil.hexToBytes(key);

            XLog.d(TAG, "generate pairing info for " + mac);
            XLinkCoreDeviceManager.getInstance().generatePairingSessionForCloud(
                    mac
                    , ByteUtil.intSubLastShort(pairingId)
                    , pairingKey
            );
        } catch (Exception e) {
            // Any parse or session failure is logged together with the raw id.
            XLog.e(TAG, null, "parse pairing info fail id=", id, " with ex=", e.getMessage());
        }
    }

    private void handleSubscribedDevicesForResult(List<SubscribeDevicesResponse.Device> devices) {
        List<XDevice> result = parseSubscribeDevices(devices);
        // 3 is used when local auto-connection is on and 2 otherwise.
        int connectType = mConnectLocal ? 3 : 2;
        for (XDevice device : result) {
            XLinkDeviceManager.getInstance().connectDevice(device, connectType);
            // Requests meta info for each device's product with a null listener, so its outcome is
            // not observed.
            XLinkDataPointManager.getInstance().getDataPointMetaInfo(device.getProductId(), null);
        }
        // Runs after every connect call has been issued, over the same list.
        XLinkDeviceManager.getInstance().refreshAllDeviceOnlineState(result);
        // Completes the task on every non-error path.
        setResult(result);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends Task.Builder<XLinkSyncDeviceListTask, Builder, List<XDevice>> {
        private int mUserId;
        private int mVersion;
        private boolean mConnectLocal;

        private Builder() {
            // Gives the whole sync, including the nested requests, a 30-second timeout.
            setTimeout(30000);
            // Defaults to the SDK's local auto-connection setting, or false if no config is
            // present; setConnectLocal overrides it.
            mConnectLocal = XLinkSDK.getConfig() != null ? XLinkSDK.getConfig().isEnableLocalNetworkAutoConnection() : false;
        }

        public Builder setConnectLocal(boolean connectLocal) {
            mConnectLocal = connectLocal;
            return this;
        }

        public Builder setUserId(int userId) {
            this.mUserId = userId;
            return this;
        }

        public Builder setVersion(int version) {
            this.mVersion = version;
            return this;
        }

        @Override
        public XLinkSyncDeviceListTask build() {
            return new XLinkSyncDeviceListTask(this);
        }
    }

    /**
     * 处理用户属性中包含的配对信息
     * @param macToId 待处理设备的mac与id
     * @param properties 返回的UserProperties
     */
    private void handlePropertyForPairingInfo(@NotNull Map<String, Integer> macToId, String properties) {
        XLog.d(TAG, "get user properties");
        try {
            // Malformed JSON throws JSONException, which is caught at the end; it only prints the
            // stack trace and uploads nothing.
            JSONObject jb            = new JSONObject(properties);
            // e.g. { "PAIRING_INFO": {  "E1B20D000001": { "first": 3332, "second": "7dbb34ae17010c58e80c" } }}
            if (!jb.has("PAIRING_INFO")) return;
            JSONObject mapObj = jb.getJSONObject("PAIRING_INFO");

            // Keyed by device id, so each valid session can be written back per device.
            Map<Integer, PairingReadable> pairingMacToInfo = new HashMap<>(macToId.size());
            String firstKey  = "first";
            String secondKey = "second";
            Iterator<String> iter = mapObj.keys();
            while (iter.hasNext()) {
                String mac     = iter.next();
                JSONObject obj = mapObj.getJSONObject(mac);
                // Only macs still unresolved are used. Any other mac, or one whose session fails,
                // falls through to the "invalid pair info" log.
                if (macToId.containsKey(mac)) {
                    // A missing "first" or "second" becomes an empty string. An empty id makes
                    // Integer.valueOf throw inside the inner try.
                    String id  = obj.has(firstKey) ? obj.getString(firstKey) : "";
                    String key = obj.has(secondKey) ? obj.getString(secondKey) : "";
                    // This conversion runs outside the inner try, so a failure here is not caught
                    // by that catch.
                    byte[] pairingKey = ByteUtil.hexToBytes(key);
                    try {
                        Integer pairingId = Integer.valueOf(id);
                        PairingReadable sessionInfo = XLinkCoreDeviceManager.getInstance().generatePairingSessionForCloud(
                                mac
                                , ByteUtil.intSubLastShort(pairingId)
                                , pairingKey
                        );
                        // Only sessions reporting themselves valid are kept for upload.
                        if (sessionInfo != null && sessionInfo.isPairingSessionValid()) {
                            pairingMacToInfo.put(macToId.get(mac), sessionInfo);
                        }
                        // Skips the invalid-info log for a mac whose session was created without
                        // an exception.
                        continue;
                    } catch (Exception e) {
                        XLog.d(TAG , "can't parse pairingId for generate pairing session");
                    }
                }
                XLog.d(TAG , "invalid pair info\n mac = [" + mac + "]");
            }

            // Uses the logged-in uid, not mUserId, for the write-back; nothing is uploaded without
            // a positive uid.
            int uid = XLinkUserManager.getInstance().getUid();
            if (pairingMacToInfo.size() > 0 && uid > 0) {
                for (Map.Entry<Integer, PairingReadable> entry : pairingMacToInfo.entrySet()) {
                    // Writes each session back as the device's subscribed info. The null callback
                    // means the outcome is ignored, and the sync does not wait for it.
                    XLinkHttpProxy.getInstance().setDeviceSubscribedInfo(
                            uid
                            , entry.getKey()
                            , entry.getValue()
                    ).enqueue(null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @NotNull
    private List<XDevice> parseSubscribeDevices(List<SubscribeDevicesResponse.Device> devices) {
        List<XDevice> result = new ArrayList<>();
        for (SubscribeDevicesResponse.Device device : devices) {
            // Devices that DeviceHelper cannot parse return null and are dropped, so the result
            // can be shorter than the response list.
            XDevice xDevice = DeviceHelper.parseSubscribeDevice(device);
            if (xDevice != null) {
                result.add(xDevice);
            }
        }
        return result;
    }
}
