/*
 * Checks PxIotApplication under Robolectric. It covers when the SDK starts relative to stored
 * consent, and that initSDK copies the Configs hosts and ports into the gateway config. It also
 * checks how each listener the SDK is given turns a callback into an EventBus event with a code.
 * Every test instance subscribes to the default EventBus and records each BaseEventBusBean it
 * gets. tearDown shuts the SDK down, clears the user info and resets the consent flag, so no
 * login, SDK or consent carries over. The last two tests build activities bottom first and check
 * backToActivity and backToHome against them.
 */
package com.ralralio.homecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.listener.XLinkUserListener;
import cn.aldevia.sdk.v5.model.EventNotify;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.main.XLinkGatewayConfig;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.utils.SharedPreferencesUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's start: the SDK comes up with the setting's hosts once consent is stored, its
 * callbacks become the app's events, and the back methods pop the tracked activities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PxIotApplicationTest.Start.class)
public class PxIotApplicationTest {

    /**
     * The app with the stored consent a test asks for; the managers' store outlives a start, as
     * it does on a phone.
     */
    public static class Start extends PxIotApplication {
        /**
         * Read by onCreate to pick the policy value written before the parent start runs. It is
         * static because Robolectric builds the application itself, so it can only be set ahead of
         * time or by a subclass such as LaterStart.
         */
        static boolean consentStored;

        @Override
        public void onCreate() {
            // Called with this application before UserManager is touched, so the setter below runs
            // after SharedPreferencesUtil has its context.
            SharedPreferencesUtil.getInstance(this);
            // 1 for stored consent, -1 otherwise; StartTest expects the same -1 after the consent
            // dialog is cancelled.
            UserManager.getInstance().setAcceptPolicy(consentStored ? 1 : -1);
            // The parent start reads the value just written, so it must come after the setter.
            // With -1 the first test finds no SDK; with 1 LaterStart finds one.
            super.onCreate();
        }
    }

    public static class Screen extends Activity {
    }

    public static class OtherScreen extends Activity {
    }

    /**
     * Holds what the default EventBus delivered during the current test; JUnit makes a new
     * instance per test, so it starts empty.
     */
    private final List<BaseEventBusBean> events = new ArrayList<>();

    /**
     * Without a thread mode, EventBus calls this on the posting thread, so an event posted inside
     * a listener call is already in the list when the call returns.
     */
    @Subscribe
    public void onEvent(BaseEventBusBean event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // EventBus keeps a registered object until it is removed, so this keeps finished tests
        // from collecting later events.
        EventBus.getDefault().unregister(this);
        // Only torn down when up, since the tests that never call initSDK leave the SDK
        // uninitialised.
        if (XLinkSDK.isInitialized()) {
            XLinkSDK.deinit();
        }
        // Removes stored login data such as the refresh token, and resets the flag a LaterStart
        // run set to true.
        UserManager.getInstance().clearUserInfo();
        Start.consentStored = false;
    }

    @Test
    public void firstStartWaitsForConsentThenInitSdkUsesTheHosts() {
        // consentStored is false here, so Start stored -1 and the start left the SDK down; initSDK
        // is then called directly, as consent would.
        assertFalse(XLinkSDK.isInitialized());

        PxIotApplication.getApplication().initSDK();

        assertTrue(XLinkSDK.isInitialized());
        // The cast holds only if initSDK built a gateway config; each of its five getters is
        // compared with its Configs constant.
        XLinkGatewayConfig config = (XLinkGatewayConfig) XLinkSDK.getConfig();
        assertEquals(Configs.XLINK_API_SERVER, config.getApiServerUrl());
        assertEquals(Configs.XLINK_API_PORT, config.getApiServerPort());
        assertEquals(Configs.XLINK_CLOUD_SERVER, config.getServerAddress());
        assertEquals(Configs.XLINK_CLOUD_PORT, config.getServerPort());
        assertEquals(Configs.XLINK_CLOUD_SSL, config.isEnableSSL());
    }

    @Test
    @Config(application = LaterStart.class)
    public void laterStartWithStoredConsentInitsSdk() {
        // LaterStart set the flag before Start.onCreate, so the policy was 1 when the parent start
        // ran and the SDK is up before the test body.
        assertTrue(XLinkSDK.isInitialized());
    }

    public static class LaterStart extends Start {
        @Override
        public void onCreate() {
            // Must come before super.onCreate so Start writes 1 instead of -1.
            consentStored = true;
            super.onCreate();
        }
    }

    @Test
    public void dataPointsGoToTheDeviceAndAsEvent106() throws InterruptedException {
        PxIotApplication.getApplication().initSDK();
        // Device 42 is put into DeviceManager so the data listener has a device to hand the points
        // to.
        XDevice xDevice = new XDevice();
        xDevice.setDeviceId(42);
        Device device = new Device(xDevice);
        DeviceManager.getInstance().addDevice(device);
        // A single point: index 3, a short with value 25, read back later through
        // getDataPointByIndex(3).
        List<XLinkDataPoint> points = Collections.singletonList(new XLinkDataPoint(3, DataPointValueType.SHORT, (short) 25));

        // Calls the listener initSDK installed, as the SDK would on a data point update.
        XLinkSDK.getConfig().getDataListener().onDataPointUpdate(xDevice, points);

        // The event carries the device id and the very list passed in, not a copy, as assertSame
        // checks.
        BaseEventBusBean event = only(106);
        assertEquals(42, event.getDeviceId());
        assertSame(points, event.getData());
        // the manager takes the points on a background thread
        for (int i = 0; i < 100 && device.getDataPointByIndex(3) == null; i++) {
            // Up to 100 waits of 20 ms, about two seconds, before the check below. If the point
            // never arrives, getDataPointByIndex(3) stays null and the call on it fails.
            Thread.sleep(20);
        }
        assertEquals((short) 25, device.getDataPointByIndex(3).getValue());
    }

    @Test
    public void passThroughOfAGatewayIsEvent107() {
        // Gateway 7 with a JSON payload. The pass-through listener is reached through
        // XLinkGatewayConfig, so the config is cast before the call.
        PxIotApplication.getApplication().initSDK();
        XDevice gateway = new XDevice();
        gateway.setDeviceId(7);
        XLinkPassThrough passThrough = new XLinkPassThrough();
        passThrough.setPayload("{\"name\":\"gw\"}");
        List<XLinkPassThrough> list = Collections.singletonList(passThrough);

        ((XLinkGatewayConfig) XLinkSDK.getConfig()).getPassThroughListener().onPassthroughListener(gateway, list, 1);

        // Code 107 carries the gateway's id and the same list that was passed in.
        BaseEventBusBean event = only(107);
        assertEquals(7, event.getDeviceId());
        assertSame(list, event.getData());
    }

    @Test
    public void onlyAHomeInvitationIsEvent118() {
        PxIotApplication.getApplication().initSDK();

        // Neither of these two notices posts an event. Only the third, with opt set to invite and
        // a from_id, yields code 118.
        XLinkSDK.getConfig().getXLinkCloudListener().onEventNotify(notify("{\"home_id\":\"h1\",\"opt\":\"accept\"}"));
        XLinkSDK.getConfig().getXLinkCloudListener().onEventNotify(notify("{\"device_id\":5,\"type\":\"online\"}"));
        assertTrue(events.isEmpty());

        XLinkSDK.getConfig().getXLinkCloudListener().onEventNotify(notify("{\"home_id\":\"h1\",\"from_id\":2,\"opt\":\"invite\"}"));
        only(118);
    }

    @Test
    public void expiredTokenLogsOutWithEvent101() {
        PxIotApplication.getApplication().initSDK();
        // A non-empty token is stored first so that the logout's clearing of it can be seen.
        UserManager.getInstance().setRefresh_token("refresh");

        // On TOKEN_EXPIRED the listener posts code 101 with a message to show and empties the
        // refresh token.
        XLinkSDK.getConfig().getUserListener().onUserLogout(XLinkUserListener.LogoutReason.TOKEN_EXPIRED);

        assertEquals("用户凭证过期，请重新登录！", only(101).getData());
        // The logout leaves an empty string, not null.
        assertEquals("", UserManager.getInstance().getRefresh_token());
    }

    @Test
    public void backToActivityFinishesTheScreensAboveIt() {
        // Three activities are created bottom to top; the back methods work on the activities the
        // application tracks, in this order.
        Activity bottom = Robolectric.buildActivity(Screen.class).create().get();
        Activity middle = Robolectric.buildActivity(OtherScreen.class).create().get();
        Activity top = Robolectric.buildActivity(OtherScreen.class).create().get();

        // Going back from top to Screen finishes middle and top, the two above the nearest Screen,
        // and leaves bottom running.
        PxIotApplication.backToActivity(top, Screen.class);

        assertFalse(bottom.isFinishing());
        assertTrue(middle.isFinishing());
        assertTrue(top.isFinishing());
    }

    @Test
    public void backToHomeWithoutAHomeScreenOpensOneAndFinishesTheRest() {
        // No MainActivity2 exists in the stack here.
        Activity bottom = Robolectric.buildActivity(Screen.class).create().get();
        Activity top = Robolectric.buildActivity(OtherScreen.class).create().get();

        // Without a main screen, backToHome finishes every tracked activity, bottom included, and
        // starts MainActivity2 from top.
        PxIotApplication.backToHome(top);

        assertTrue(bottom.isFinishing());
        assertTrue(top.isFinishing());
        Intent started = shadowOf(top).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity2.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Asserts that exactly one event arrived, with the given code, and returns it; any second
     * event fails the size check.
     */
    private BaseEventBusBean only(int code) {
        assertEquals(1, events.size());
        assertEquals(code, events.get(0).getEventCode());
        return events.get(0);
    }

    /**
     * A cloud notify as the SDK hands it on: the payload is a 2-byte length and the JSON text.
     */
    private static EventNotify notify(String json) {
        // Bytes are counted, not chars, so non-ASCII text gets its UTF-8 length.
        byte[] text = json.getBytes(StandardCharsets.UTF_8);
        EventNotify notify = new EventNotify();
        // putShort writes big-endian, ByteBuffer's default order, so a 20-byte text becomes 0x00
        // 0x14 followed by the 20 bytes.
        notify.payload = ByteBuffer.allocate(2 + text.length).putShort((short) text.length).put(text).array();
        return notify;
    }
}
