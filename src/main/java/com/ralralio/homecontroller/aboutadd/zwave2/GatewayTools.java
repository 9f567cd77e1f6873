/*
 * Helps with gateway sub-device discovery. It builds scan tasks, and it checks whether a found
 * device is already bound to one of the user's homes. The check reads the cached home list. If the
 * device is bound, it sends a REST delete and calls subscribeDevice(local, false) only when that
 * request finishes. Otherwise it calls subscribeDevice at once. removeDeviceFromHome sends the
 * same delete request but reports the outcome to its own callback.
 */
package com.ralralio.homecontroller.aboutadd.zwave2;

import cn.zennelin.base.log.CLog;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.SearchSubDevicesListener;
import cn.aldevia.sdk.v5.module.connection.XLinkGatewayScanSubDevicesTask;

import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.JTools;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.List;

public class GatewayTools {

    public static final String TAG = "GatewayTools";

    /**
     * In both branches of filterHomeResponse, findOneDevice fires before subscribeDevice, and this
     * class always passes isSub as false.
     */
    public interface OnFilterCallback{
        void findOneDevice();
        void subscribeDevice(XDevice local, boolean isSub);
    }

    /**
     * failed receives text built as "code : msg" from either an API error or a transport failure.
     */
    public interface OnRemoveDeviceCallback{
        void success(String msg);
        void failed(String errmsg);
    }

    public static XLinkGatewayScanSubDevicesTask createTask(XDevice localDevice, List<String> list, SearchSubDevicesListener subDevicesListener) {
        // Limits the scan to 30 seconds in total and to the given product ids. The listener is
        // attached before build so the built task carries it.
        XLinkGatewayScanSubDevicesTask.Builder builder = XLinkGatewayScanSubDevicesTask.newBuilder()
                .setXDevice(localDevice)
                .setTotalTimeout((int) (30 * 1000L))
                .setProductIds(list)
                .setFlag(0);
        builder.setSearchSubDevicesListener(subDevicesListener);
        return builder.build();
    }

    public static void filterHomeResponse( XDevice localDevice, OnFilterCallback callback) {

        // A null home id and -1 mean no match was found; both must be set for the bound branch to
        // run.
        String existHomeId = null;
        int existDeviceId = -1;
        // Uses the home list already cached by FamilyManager; no fetch happens here, so a stale
        // list gives a stale answer.
        XLinkService.HomesResponse response = FamilyManager.getInstance().getHomesResponse();
        String currentHomeId = FamilyManager.getInstance().getCurrentHomeID();
        // Look for the device in any of the user's homes
        loop1:for (XLinkService.HomesResponse.Home home:response.list) {
            for (XLinkService.HomesResponse.Home.Rooms rooms:home.rooms) {
                for (int deviceId:rooms.deviceIds) {
                    if (deviceId == localDevice.getDeviceId()){
                        existHomeId = home.id;
                        existDeviceId = deviceId;
                        // The labelled break leaves all three loops at the first match, so if the
                        // id appears in several homes, the first home in list order wins.
                        break loop1;
                    }
                }
            }
        }
        // The check requires a positive id, so a match on device id 0 would still take the
        // not-bound branch.
        if (existHomeId != null && existDeviceId > 0){
            CLog.i(TAG, "filterHomeResponse: 该设备在当前用户下 -> currentHomeId = " + currentHomeId + ", existHomeId = " + existHomeId + ", existDeviceId = " + existDeviceId);
            callback.findOneDevice();
            // The current-home comparison is only logged; the device is deleted from its home
            // whether or not that is the current one.
            CLog.i(TAG, "filterHomeResponse: 是否在当前家下：" + existHomeId.equals(currentHomeId));
            deleteHomeDevice(localDevice, existHomeId, existDeviceId, callback);
        }else {
            CLog.i(TAG, "filterHomeResponse: 该设备不在当前用户下 -> deviceId = " + localDevice.getDeviceId() + ", productId = "
                    + localDevice.getProductId() + ", mac = " + localDevice.getMacAddress());
            callback.findOneDevice();
            // The device is not bound anywhere, so subscription proceeds immediately without a
            // network call.
            callback.subscribeDevice(localDevice, false);
        }
    }

    /**
     * 从home移除一个device
     */
    public static void removeDeviceFromHome(final String homeid, int deviceid, final OnRemoveDeviceCallback callback) {
        CLog.i(TAG, "removeDeviceFromHome: homeId = " + homeid + ", deviceId = " + deviceid);
        XLinkNetworkUtil.XLinkCallResponse<String> xLinkCallback = new XLinkNetworkUtil.XLinkCallResponse<String>(){
            @Override
            public void onSucceed(String model) {
                CLog.i(TAG, "removeDeviceFromHome -> onSucceed: " + JTools.toJson(model));
                callback.success(model);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                CLog.e(TAG, "removeDeviceFromHome -> onApiError: " , error);
                callback.failed(error.code + " : " + error.msg);
            }

            @Override
            public void onFail(int code, String msg) {
                CLog.i(TAG, "removeDeviceFromHome -> onFail: " + code + " -> " + msg);
                callback.failed(code + " : " + msg);
            }
        };
        // The request is queued, and the result arrives later through xLinkCallback rather than on
        // return.
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).deleteHomeDevice(homeid, deviceid), xLinkCallback, null, false);
    }

    /**
     * Success, API error and transport failure all end in subscribeDevice(localDevice, false), so
     * a failed unbind never stops the subscribe step.
     */
    private static void deleteHomeDevice(final XDevice localDevice, final String homeId, final int deviceId, final OnFilterCallback callback) {
        CLog.i(TAG, "deleteHomeDevice: homeId = " + homeId + ", deviceId = " + deviceId);
        XLinkNetworkUtil.XLinkCallResponse<String> stringCallback = new XLinkNetworkUtil.XLinkCallResponse<String>(){
            @Override
            public void onSucceed(String model) {
                CLog.i(TAG, "deleteHomeDevice -> onSucceed: " + JTools.toJson(model));
                callback.subscribeDevice(localDevice, false);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                CLog.e(TAG, "deleteHomeDevice -> onApiError: " , error);
                callback.subscribeDevice(localDevice, false);
            }

            @Override
            public void onFail(int code, String msg) {
                CLog.i(TAG, "deleteHomeDevice -> onFail: " + code + " -> " + msg);
                callback.subscribeDevice(localDevice, false);
            }
        };
        // This is the same deleteHomeDevice REST call as removeDeviceFromHome, differing only in
        // how its result is handled.
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).deleteHomeDevice(homeId, deviceId), stringCallback, null, false);
    }

}
