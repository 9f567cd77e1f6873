/*
 * Tests the SDK's cloud jobs against a CloudStandIn server on loopback. The test seeds the
 * account, the device and the subscription before XLinkSDK.init, so the server already holds them
 * when the SDK starts. It logs in, syncs the device list and waits for the device's cloud session.
 * It then sets a boolean data point cloud-only and checks the server's copy. Finally it toggles
 * the device's online state on the server and watches the XDevice's cloud state follow. tearDown
 * deinits the SDK, clears the user held by XLinkUserManager so the next test starts logged out,
 * and stops the server.
 */
package cn.aldevia.sdk.v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.aldevia.restful.api.app.UserAuthApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.manager.XLinkCloudConnectionManager;
import cn.aldevia.sdk.v5.manager.XLinkSendDataPolicy;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.http.XLinkSyncDeviceListTask;
import cn.aldevia.sdk.v5.module.http.XLinkUserAuthorizeTask;
import cn.aldevia.sdk.v5.module.main.XLinkConfig;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudStandIn;

/**
 * The SDK's cloud jobs against the cloud stand-in on 127.0.0.1: login and cloud connection,
 * device list sync with the device's cloud session, a data point set that reaches the device, and
 * the device's online state following the cloud's notices.
 */
@RunWith(RobolectricTestRunner.class)
public class XLinkCloudJobsTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudStandIn();
        cloud.start();
    }

    @After
    public void tearDown() {
        XLinkSDK.deinit();
        XLinkUserManager.getInstance().cleanBeforeLogout();
        cloud.stop();
    }

    /**
     * Polls the condition for up to 15 s. Idling the main looper delivers the callbacks and state
     * changes posted to it, and the 20 ms sleep gives network threads time to run. An exception
     * thrown by the condition propagates out of the test.
     */
    private static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void loginSyncAndSetDataPointThroughTheCloud() throws Exception {
        int userId = cloud.createAccount("13900000001", "secret", "tester");
        final int deviceId = cloud.addDevice("pid-lamp", "AABBCCDDEE01", "lamp");
        cloud.subscribe(userId, deviceId);

        // Init is done inside the test, after seeding, rather than in setUp.
        XLinkSDK.init(XLinkConfig.newBuilder()
                .setApiServer("http://127.0.0.1", cloud.httpPort())
                .setCloudServer("127.0.0.1", cloud.mqttPort())
                .setEnableSSL(false)
                .build());
        XLinkSDK.start();

        // the login completes once the cloud is connected
        final Result<UserAuthApi.UserAuthResponse> login = new Result<>();
        XLinkSDK.startTask(XLinkUserAuthorizeTask.newBuilder()
                .setPhone("13900000001", "secret")
                .setCorpId("corp")
                .setListener(login)
                .build());
        // The method reference turns done into the Callable<Boolean> that waitUntil polls.
        waitUntil("login", login::done);
        // A null error shows the task ended through onComplete.
        assertEquals(null, login.error);
        // The uid stored by the user manager must equal the id the server returned from
        // createAccount.
        assertEquals(userId, XLinkUserManager.getInstance().getUid());
        assertTrue(XLinkCloudConnectionManager.getInstance().isCloudConnected());

        final Result<List<XDevice>> sync = new Result<>();
        XLinkSDK.startTask(XLinkSyncDeviceListTask.newBuilder().setListener(sync).build());
        waitUntil("device list", sync::done);
        assertEquals(null, sync.error);
        // Exactly one device is expected, because only one was subscribed to this account.
        assertEquals(1, sync.value.size());
        final XDevice device = sync.value.get(0);
        assertEquals(deviceId, device.getDeviceId());
        waitUntil("cloud session", () -> device.getCloudConnectionState() == XDevice.State.CONNECTED);

        final Result<XDevice> set = new Result<>();
        // CLOUD_ONLY keeps the write off any local path, so it must pass through the server for
        // cloud.dataPoint to see it.
        XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder()
                .setXDevice(device)
                .setSendPolicy(XLinkSendDataPolicy.CLOUD_ONLY)
                .setDataPoints(Collections.singletonList(new XLinkDataPoint(1, DataPointValueType.BOOL, true)))
                .setListener(set)
                .build());
        waitUntil("data point set", set::done);
        assertEquals(null, set.error);
        // The server stores index 1 as a Boolean, so the check compares against Boolean.TRUE
        // rather than an int.
        assertEquals(Boolean.TRUE, cloud.dataPoint(deviceId, 1));

        // the cloud's online and offline notices move the device's cloud state
        cloud.setOnline(deviceId, false);
        waitUntil("offline", () -> device.getCloudConnectionState() == XDevice.State.DISCONNECTED);
        cloud.setOnline(deviceId, true);
        // The same XDevice instance returned by the sync must change state, so the SDK updates the
        // objects it handed out.
        waitUntil("online again", () -> device.getCloudConnectionState() == XDevice.State.CONNECTED);
    }

    /**
     * Records a task's outcome. finished is volatile because the test thread reads it while
     * polling, and done() exposes it so a method reference can serve as the poll condition.
     */
    private static class Result<T> extends XLinkTaskListener<T> {
        volatile boolean finished;
        T value;
        XLinkCoreException error;

        boolean done() {
            return finished;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(T result) {
            value = result;
            finished = true;
        }

        @Override
        public void onError(XLinkCoreException e) {
            error = e;
            finished = true;
        }
    }
}
