package com.ralralio.homecontroller;

import static org.junit.Assert.assertTrue;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.restful.api.app.UserAuthApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.module.http.XLinkUserAuthorizeTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.grouping.GroupManager;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A user signed in through the SDK as the login screen does, with a home of one zone and room on
 * the cloud stand-in; load() brings its devices into DeviceManager and its homes into
 * FamilyManager as the home screen does.
 */
public final class CloudHome {
    public final CloudSession session;
    public final String homeId;
    public final String zoneId;
    public final String roomId;

    private CloudHome(CloudSession session, String homeId, String zoneId, String roomId) {
        this.session = session;
        this.homeId = homeId;
        this.zoneId = zoneId;
        this.roomId = roomId;
    }

    public static CloudHome create() throws Exception {
        String phone = CloudSession.newPhone();
        CloudSession session = CloudSession.login(phone, "secret12", "Ann");
        XLinkSDK.start();
        boolean[] signedIn = new boolean[1];
        XLinkSDK.startTask(XLinkUserAuthorizeTask.newBuilder().setPhone(phone, "secret12").setCorpId("YOUR_CORP_ID")
                .setListener(new XLinkTaskListener<UserAuthApi.UserAuthResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(XLinkCoreException e) {
                    }

                    @Override
                    public void onComplete(UserAuthApi.UserAuthResponse result) {
                        signedIn[0] = true;
                    }
                }).build());
        // with the clock: the stand-in's broker (Moquette 0.17) may drop a connection whose first
        // SUBSCRIBE comes right after its CONNACK, and the SDK connects again 950 ms later by its clock
        assertTrue("signed in", CloudSession.awaitWithClock(() -> signedIn[0]));
        String home = session.cloud.createHome(session.userId, "Home");
        String zone = session.call("POST", "/v2/home/" + home + "/zone", "{\"name\":\"1F\"}").get("id").getAsString();
        String room = session.call("POST", "/v2/home/" + home + "/room", "{\"name\":\"Hall\"}").get("id").getAsString();
        session.call("POST", "/v2/home/" + home + "/zone/" + zone + "/room_add", "{\"room_id\":\"" + room + "\"}");
        FamilyManager.getInstance().setCurrentHomeID(home);
        return new CloudHome(session, home, zone, room);
    }

    /** A device of the user, in the home but in no room; returns its id. */
    public int addDevice(String productId, String mac, String name) {
        int device = session.cloud.addDevice(productId, mac, name);
        session.cloud.subscribe(session.userId, device);
        session.cloud.addHomeDevice(homeId, device);
        return device;
    }

    private static int macs;

    /** A device of the home with one data point, known to DeviceManager as the home screen leaves it. */
    public int addDevice(String productId, int index, Object value) throws Exception {
        int id = addDevice(productId, String.format("ACCF2301%04d", ++macs), "Dev");
        session.cloud.setDataPoint(id, index, value instanceof String ? 6 : 8, value);
        load(id);
        return id;
    }

    /** The device into the home's room. */
    public void placeInRoom(int device) throws Exception {
        session.call("POST", "/v2/home/" + homeId + "/room/" + roomId + "/device_add", "{\"device_id\":" + device + "}");
    }

    /** The home's devices into DeviceManager, the homes and the home's device list into FamilyManager. */
    public void load(int... devices) throws Exception {
        DeviceManager.getInstance().refreshDeviceList(homeId, null);
        assertTrue("devices", CloudSession.await(() -> {
            for (int device : devices) {
                if (DeviceManager.getInstance().getDevice(device) == null) {
                    return false;
                }
            }
            return true;
        }));
        Map<String, String> query = new HashMap<>();
        query.put("user_id", "" + session.userId);
        query.put("field", "room,zone");
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getHomes(query), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.HomesResponse>() {
            @Override
            public void onSucceed(XLinkService.HomesResponse response) {
                FamilyManager.getInstance().setHomesResponse(response);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }, null, true);
        assertTrue("homes", CloudSession.await(() -> FamilyManager.getInstance().getHomesResponse() != null));
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getHomeDeviceList(homeId), new XLinkNetworkUtil.XLinkCallResponse<HomeApi.HomeDevicesResponse>() {
            @Override
            public void onSucceed(HomeApi.HomeDevicesResponse response) {
                FamilyManager.getInstance().setSingleHome(response);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }, null, true);
        assertTrue("home devices", CloudSession.await(() -> FamilyManager.getInstance().getSingleHome() != null));
        for (int device : devices) {
            DeviceManager.getInstance().getDevice(device).setBelongHomeID(homeId);
        }
    }

    public void logout() {
        FamilyManager.getInstance().setHomesResponse(null);
        FamilyManager.getInstance().setSingleHome(null);
        DeviceManager.getInstance().clear();
        // the linkage screens cache the home's groups, which the next test's home must not see
        GroupManager.getInstance().clearGroupBeanList();
        session.logout();
    }
}
