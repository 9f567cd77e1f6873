/*
 * Tests XLinkDeviceManager directly inside a started SDK whose API and cloud addresses point at
 * loopback, with no cloud connection made. setUp registers a state listener that writes each state
 * change as "id:STATE" and each device event as "id:EVENT" into events. Because notifications are
 * posted to the main looper, tests idle it before reading events. Each test builds an XDevice,
 * hands it to connectDevice, then drives it through changInnerDevState, removeDevice, the
 * subscribing marks or a set-data-point task. tearDown unregisters the listener before deinit.
 */
package cn.aldevia.sdk.v5.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.StateSource;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.listener.XLinkDeviceStateListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.main.XLinkConfig;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device registry and state machine of a started SDK, with devices that ask only for the cloud
 * link (nothing is looked for on the LAN) and no cloud connection.
 */
@RunWith(RobolectricTestRunner.class)
public class XLinkDeviceManagerTest {
    /**
     * Filled on the main looper by the listener and read by the test thread only after an idle.
     */
    private final List<String> events = new ArrayList<>();
    private final XLinkDeviceStateListener recorder = new XLinkDeviceStateListener() {
        @Override
        public void onDeviceStateChanged(XDevice xDevice, XDevice.State state) {
            events.add(xDevice.getDeviceId() + ":" + state);
        }

        @Override
        public void onDeviceChanged(XDevice xDevice, XDevice.Event event) {
            events.add(xDevice.getDeviceId() + ":" + event);
        }
    };

    @Before
    public void setUp() {
        XLinkSDK.init(XLinkConfig.newBuilder()
                .setApiServer("http://127.0.0.1", 9)
                .setCloudServer("127.0.0.1", 9)
                .build());
        XLinkSDK.start();
        XLinkSDK.registerXLinkDeviceStateListener(recorder);
    }

    @After
    public void tearDown() {
        XLinkSDK.unregisterXLinkDeviceStateListener(recorder);
        XLinkSDK.deinit();
    }

    /**
     * Each test uses its own id and MAC, so its device is told apart from those of other tests.
     */
    private static XDevice device(int id, String mac) {
        XDevice device = new XDevice();
        device.setMacAddress(mac);
        device.setProductId("pid");
        device.setDeviceId(id);
        return device;
    }

    /**
     * The manager posts notifications to the main looper, so events stays empty until this runs,
     * as the assert right after the three state changes shows.
     */
    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stateChangesReachListenersOncePerDeviceWithTheCombinedState() {
        XLinkDeviceManager manager = XLinkDeviceManager.getInstance();
        XDevice device = device(7, "AABBCCDDEE07");
        manager.connectDevice(device, 2);
        XLinkInnerDevice inner = manager.getInnerDevice(device.getDeviceTag());
        assertNotNull(inner);
        // the cloud is not connected, so a cloud-only device stays disconnected
        assertEquals(XDevice.State.DISCONNECTED, device.getConnectionState());
        // Clearing after the flush leaves only the notifications caused by the state changes
        // below.
        idleMain();
        events.clear();

        manager.changInnerDevState(inner, XDevice.State.CONNECTING, StateSource.LOCAL);
        manager.changInnerDevState(inner, XDevice.State.CONNECTED, StateSource.LOCAL);
        // an unchanged state is not reported again
        manager.changInnerDevState(inner, XDevice.State.CONNECTED, StateSource.LOCAL);
        assertTrue(events.isEmpty());
        idleMain();

        // A single 7:CONNECTED arrives for three calls, so the pending notification for a device
        // carries its latest state rather than one report per change.
        assertEquals("[7:CONNECTED]", events.toString());
        assertEquals(XDevice.State.CONNECTED, device.getLocalConnectionState());
        // A local CONNECTED with a cloud DISCONNECTED combines to an overall CONNECTED.
        assertEquals(XDevice.State.CONNECTED, device.getConnectionState());
        assertEquals(XDevice.State.DISCONNECTED, device.getCloudConnectionState());
    }

    @Test
    public void removedDeviceIsNoLongerHeld() {
        XLinkDeviceManager manager = XLinkDeviceManager.getInstance();
        XDevice device = device(8, "AABBCCDDEE08");
        manager.connectDevice(device, 2);
        XLinkInnerDevice inner = manager.getInnerDevice(device.getDeviceTag());
        manager.changInnerDevState(inner, XDevice.State.CONNECTED, StateSource.LOCAL);

        // Removing the device drops it from the manager's map. Its overall state then falls back
        // to DISCONNECTED even though it was locally CONNECTED, and the connection flag reads 0.
        manager.removeDevice(device);
        idleMain();

        assertFalse(manager.containsKey(device.getDeviceTag()));
        assertEquals(XDevice.State.DISCONNECTED, device.getConnectionState());
        assertEquals(0, manager.getDeviceConnectionFlag(device.getDeviceTag()));
    }

    @Test
    public void cloudRefreshWaitsWhileTheDeviceIsBeingSubscribed() {
        XLinkDeviceManager manager = XLinkDeviceManager.getInstance();
        XDevice device = device(9, "AABBCCDDEE09");
        manager.connectDevice(device, 2);
        idleMain();
        events.clear();

        // While the device is marked as subscribing, a subscription notice with sub 1 for device 9
        // produces no event, even after an idle.
        manager.markDeviceSubscribingState(device.getDeviceTag());
        EventNotifyHelper.SubscriptionChangeNotify notify = new EventNotifyHelper.SubscriptionChangeNotify();
        notify.device_id = 9;
        notify.sub = 1;
        manager.refreshEventNotifyDeviceOnlineState(DeviceRefresh.createFromSubscribedEvent(notify));
        idleMain();
        assertTrue(events.isEmpty());

        // Clearing the mark releases the held refresh, which is then reported as SUBSCRIBE.
        manager.resetDeviceSubscribedState(device.getDeviceTag());
        idleMain();
        assertEquals("[9:SUBSCRIBE]", events.toString());
    }

    @Test
    public void setDataPointWaitsForALinkAndUsesItOnceTheDeviceConnects() throws Exception {
        XLinkDeviceManager manager = XLinkDeviceManager.getInstance();
        XDevice device = device(10, "AABBCCDDEE0A");
        manager.connectDevice(device, 2);
        final List<String> results = new ArrayList<>();
        // LOCAL_ONLY with a 5000 ms total timeout, while the device has no local link yet.
        XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder()
                .setXDevice(device)
                .setSendPolicy(XLinkSendDataPolicy.LOCAL_ONLY)
                .setTotalTimeout(5000)
                .setDataPoints(Collections.singletonList(new XLinkDataPoint(1, DataPointValueType.BOOL, true)))
                .setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(XDevice result) {
                        results.add("complete");
                    }

                    @Override
                    public void onError(XLinkCoreException e) {
                        results.add(String.valueOf(e.getErrorCode()));
                    }
                })
                .build());
        // The 300 ms pause gives the task time to start and reach its wait before the check.
        Thread.sleep(300);
        idleMain();
        // no link yet: the task waits for a device state change
        assertTrue(results.isEmpty());

        long start = System.currentTimeMillis();
        manager.changInnerDevState(manager.getInnerDevice(device.getDeviceTag()), XDevice.State.CONNECTED, StateSource.LOCAL);
        // Polls for at most 4 s, under the 5 s total timeout, so a result seen here follows the
        // state change and not the timeout.
        while (results.isEmpty() && System.currentTimeMillis() - start < 4000) {
            idleMain();
            Thread.sleep(10);
        }
        // the local request was sent and ended (the device has no local session here) before the
        // task's total timeout, 300101
        assertEquals(1, results.size());
        // Success or any error code other than 300101 passes.
        assertFalse("300101".equals(results.get(0)));
    }
}
