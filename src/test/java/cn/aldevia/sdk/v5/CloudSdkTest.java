/*
 * Runs the SDK end to end against a CloudStandIn server that serves REST and MQTT on 127.0.0.1.
 * setUp starts the server before XLinkSDK.init, because the config reads the server's ports, and
 * tearDown deinits the SDK before stopping the server. The test seeds an account, a subscribed
 * device and one data point value on the server. It then checks a failed login, a good login, the
 * cloud connection, the device list, and a data point set followed by a read. The run helper
 * attaches a Result listener to any task builder, queues the task and pumps the main looper
 * through await until a callback arrives.
 */
package cn.aldevia.sdk.v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.UserAuthApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.manager.XLinkCloudConnectionManager;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.http.XLinkSyncDeviceListTask;
import cn.aldevia.sdk.v5.module.http.XLinkUserAuthorizeTask;
import cn.aldevia.sdk.v5.module.main.XLinkConfig;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudStandIn;

/**
 * The SDK against the cloud stand-in: login, the device list, and a data point set and read back
 * over the cloud MQTT link.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkTest {
    /**
     * Only passed as the first argument of cloud.addDevice; its value is used as given.
     */
    private static final String THERMOSTAT = "160fa8b5470d03e9160fa8b5470d5601";
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudStandIn();
        cloud.start();
        XLinkSDK.init(XLinkConfig.newBuilder()
                .setApiServer("http://127.0.0.1", cloud.httpPort())
                .setCloudServer("127.0.0.1", cloud.mqttPort())
                .setEnableSSL(false)
                .build());
        XLinkSDK.start();
    }

    @After
    public void tearDown() {
        XLinkSDK.deinit();
        cloud.stop();
    }

    @Test
    public void loginSyncAndDataPointRoundTrip() {
        int user = cloud.createAccount("13700000001", "pw1234", "Eve");
        int device = cloud.addDevice(THERMOSTAT, "ACCF23000009", "Thermostat");
        cloud.subscribe(user, device);
        // Seeds data point 2 with 20, so the later write of 25 is an observable change on the
        // server.
        cloud.setDataPoint(device, 2, 3, 20);

        // A wrong password must end in onError with ACCOUNT_PASSWORD_ERROR. The explicit type
        // witness is needed because run takes a raw Task.Builder, so T cannot be inferred from its
        // argument.
        Result<UserAuthApi.UserAuthResponse> wrong = CloudSdkTest.<UserAuthApi.UserAuthResponse>run(XLinkUserAuthorizeTask.newBuilder()
                .setPhone("13700000001", "nope").setCorpId("corp"));
        assertEquals(XLinkRestfulError.ACCOUNT_PASSWORD_ERROR, wrong.error.getErrorCode());
        Result<UserAuthApi.UserAuthResponse> login = CloudSdkTest.<UserAuthApi.UserAuthResponse>run(XLinkUserAuthorizeTask.newBuilder()
                .setPhone("13700000001", "pw1234").setCorpId("corp"));
        assertEquals(user, login.value.userId);
        // The test polls for the cloud link rather than assuming it is up as soon as the login
        // callback fires.
        await("cloud connection", () -> XLinkCloudConnectionManager.getInstance().isCloudConnected());

        // Only one device is subscribed, so get(0) is that device; an empty list would throw here
        // instead of failing an assert.
        XDevice xDevice = CloudSdkTest.<List<XDevice>>run(XLinkSyncDeviceListTask.newBuilder()).value.get(0);
        assertEquals(device, xDevice.getDeviceId());
        // The set and get below go over the device's cloud session, so they wait until that
        // session reports CONNECTED.
        await("device cloud session", () -> xDevice.getCloudConnectionState() == XDevice.State.CONNECTED);

        // The cast keeps the boxed value a Short, matching DataPointValueType.SHORT.
        run(XLinkSetDataPointTask.newBuilder().setXDevice(xDevice)
                .setDataPoints(Collections.singletonList(new XLinkDataPoint(2, DataPointValueType.SHORT, (short) 25))));
        // Checks on the server side that the seeded 20 was replaced.
        assertEquals(25, cloud.dataPoint(device, 2));

        // Reading back through the SDK must yield exactly one point, since only index 2 was
        // seeded.
        List<XLinkDataPoint> read = CloudSdkTest.<List<XLinkDataPoint>>run(XLinkGetDataPointTask.newBuilder().setXDevice(xDevice)).value;
        assertEquals(1, read.size());
        assertEquals((short) 25, read.get(0).getValue());
    }

    /**
     * Holds a task's outcome. done is volatile because await reads it in a loop on the test
     * thread. onComplete and onError both set done, so a finished Result holds either a value or
     * an error.
     */
    private static class Result<T> extends XLinkTaskListener<T> {
        T value;
        XLinkCoreException error;
        volatile boolean done;

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onError(XLinkCoreException e) {
            error = e;
            done = true;
        }
    }

    /** Runs the main looper until the condition holds, or fails after 20 s. */
    private static void await(String what, BooleanSupplier condition) {
        // Each pass fails once the 20 s deadline is past. It then runs the queued main-looper
        // messages, so callbacks posted there are delivered, and sleeps 20 ms so background
        // threads can make progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static <T> Result<T> run(Task.Builder builder) {
        Result<T> result = new Result<>();
        Task<T> task = (Task<T>) builder.setListener(result).build();
        XLinkSDK.startTask(task);
        await(task.getClass().getSimpleName(), () -> result.done);
        return result;
    }
}
