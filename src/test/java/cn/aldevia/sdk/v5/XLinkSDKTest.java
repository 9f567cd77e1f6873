/*
 * Checks XLinkSDK's life cycle, the delivery of task and scan callbacks, and a few core helpers,
 * using a MockWebServer started for each test. localConfig points both the API server and the
 * cloud server at that server's port, with SSL off and no cloud connection after a login. The
 * tests cover init, start, stop, restart and deinit; the order and thread of a failing task's
 * callbacks; the user-auth request and the credentials it stores; and a scan result handed to the
 * main thread. Further tests cover Diffie-Hellman agreement, a GatewayQueryParams flag, and an
 * MQTT connect routed through an HTTP CONNECT tunnel. RecordingListener logs callback order and
 * thread, and awaitCallbacks pumps the main looper until it finishes.
 */
package cn.aldevia.sdk.v5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.aldevia.restful.api.app.UserApi;
import cn.aldevia.restful.api.app.UserAuthApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.encrypt.DHInterface;
import cn.aldevia.sdk.core.java.encrypt.DHKeyPair;
import cn.aldevia.sdk.core.java.encrypt.DHParamSpec;
import cn.aldevia.sdk.core.java.encrypt.EncryptManager;
import cn.aldevia.sdk.core.java.mqtt.MqttClientInterface;
import cn.aldevia.sdk.core.java.mqtt.PahoMqttClientImpl;
import cn.aldevia.sdk.core.model.GatewayQueryParams;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.listener.XLinkScanDeviceListener;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.http.XLinkCheckAccessTokenTask;
import cn.aldevia.sdk.v5.module.http.XLinkUserAuthorizeTask;
import cn.aldevia.sdk.v5.module.main.XLinkConfig;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * XLinkSDK's life cycle and tasks run through its queue to their listeners. The REST server is a
 * local MockWebServer and the MQTT broker is pointed at 127.0.0.1; no test reaches another host.
 */
@RunWith(RobolectricTestRunner.class)
public class XLinkSDKTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        XLinkSDK.deinit();
        XLinkUserManager.getInstance().cleanBeforeLogout();
        server.shutdown();
    }

    /**
     * Both addresses use the MockWebServer port. setConnectCloudAfterAuthorizationFinished(false)
     * asks the SDK not to open a cloud connection after a login, since nothing at that port
     * answers MQTT.
     */
    private XLinkConfig localConfig() {
        return XLinkConfig.newBuilder()
                .setApiServer("http://127.0.0.1", server.getPort())
                .setCloudServer("127.0.0.1", server.getPort())
                .setEnableSSL(false)
                .setConnectCloudAfterAuthorizationFinished(false)
                .build();
    }

    /**
     * Runs the main looper until the listener has its last callback, or fails after 10 s.
     */
    private static void awaitCallbacks(RecordingListener<?> listener) {
        // The loop also ends at the deadline, and the assert after it then reports a timeout as
        // "task did not finish".
        long end = System.currentTimeMillis() + 10000;
        while (!listener.finished && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("task did not finish", listener.finished);
    }

    @Test
    public void initStartStopAndStartAgain() {
        XLinkSDK.init(localConfig());
        assertTrue(XLinkSDK.isInitialized());

        XLinkSDK.start();
        assertTrue(XLinkSDK.isStarted());
        // Lets anything that start posted to the main looper run before stop is called.
        shadowOf(Looper.getMainLooper()).idle();

        XLinkSDK.stop();
        assertFalse(XLinkSDK.isStarted());

        // the queues and managers come back after a stop
        XLinkSDK.start();
        assertTrue(XLinkSDK.isStarted());
        RecordingListener<UserApi.UserInfoResponse> listener = new RecordingListener<>();
        // After the restart a task must still run through to a final callback; whether it ends in
        // success or error is not checked here.
        XLinkSDK.startTask(XLinkCheckAccessTokenTask.newBuilder().setListener(listener).build());
        awaitCallbacks(listener);

        // deinit clears both flags, not just the started one.
        XLinkSDK.deinit();
        assertFalse(XLinkSDK.isStarted());
        assertFalse(XLinkSDK.isInitialized());
    }

    @Test
    public void taskErrorReachesXLinkTaskListenerOnMainThread() {
        XLinkSDK.init(localConfig());
        XLinkSDK.start();

        // no user is logged in, so the check fails before any request
        RecordingListener<UserApi.UserInfoResponse> listener = new RecordingListener<>();
        XLinkSDK.startTask(XLinkCheckAccessTokenTask.newBuilder().setListener(listener).build());
        awaitCallbacks(listener);

        // Only start and error fire, in that order; complete never does.
        assertEquals("[start, error]", listener.calls.toString());
        assertEquals(400602, listener.error.getErrorCode());
        // callbackThread is set inside onError, so this shows the error callback ran on the main
        // looper's thread.
        assertSame(Looper.getMainLooper().getThread(), listener.callbackThread);
        // No request reached the server, so the failure was decided inside the SDK.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void userAuthorizeSetsTheUser() throws Exception {
        // This is the only queued response. Its access token, user id and authorize string are the
        // values the user manager must hold afterwards.
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"token-1\",\"refresh_token\":\"refresh-1\","
                + "\"user_id\":42,\"expire_in\":7200,\"authorize\":\"auth-1\"}"));
        XLinkSDK.init(localConfig());
        XLinkSDK.start();

        RecordingListener<UserAuthApi.UserAuthResponse> listener = new RecordingListener<>();
        XLinkSDK.startTask(XLinkUserAuthorizeTask.newBuilder()
                .setPhone("13800000000", "secret")
                .setCorpId("corp")
                .setListener(listener)
                .build());
        awaitCallbacks(listener);

        assertEquals("[start, complete]", listener.calls.toString());
        // takeRequest waits up to 1 s and returns null if no request came, hence the
        // assertNotNull.
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/v2/user_auth", request.getPath());
        assertEquals(42, XLinkUserManager.getInstance().getUid());
        assertEquals("token-1", XLinkUserManager.getInstance().getAccessToken());
        assertEquals("auth-1", XLinkUserManager.getInstance().getAuthString());
    }

    @Test
    public void scanResultReachesOnScanResultOnMainThread() {
        final List<XDevice> found = new ArrayList<>();
        final Thread[] thread = new Thread[1];
        // A one-element array lets the anonymous callback record its thread, because a captured
        // local cannot be reassigned.
        XLinkScanDeviceListener listener = new XLinkScanDeviceListener() {
            @Override
            public void onScanResult(XDevice device) {
                found.add(device);
                thread[0] = Thread.currentThread();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(Void result) {
            }

            @Override
            public void onError(XLinkCoreException e) {
            }
        };
        final XDevice device = new XDevice();
        // handleScanResult is called from a separate thread. The test later asserts onScanResult
        // ran on the main thread, so the listener must post the result there rather than call it
        // directly.
        Thread scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                listener.handleScanResult(device);
            }
        });
        scanThread.start();
        try {
            scanThread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Delivers the posted callback; before this idle, found is still empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, found.size());
        assertSame(device, found.get(0));
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
    }

    @Test
    public void simpleDhSidesAgreeOnASecretUnderAPrimeModulus() throws Exception {
        DHInterface dh = EncryptManager.getInstance().getDHInterface((byte) 0);
        // Parameters are generated afresh on each call, so twenty rounds make a pass by luck less
        // likely.
        for (int i = 0; i < 20; i++) {
            DHParamSpec spec = dh.getParameterSpec(32);
            // The bytes of p are read as a big-endian two's-complement BigInteger.
            // isProbablePrime(50) errs with probability at most 2^-50, and the message prints the
            // bytes on failure.
            assertTrue(Arrays.toString(spec.p), new BigInteger(spec.p).isProbablePrime(50));
            DHKeyPair app = dh.genKeyPairFromDHParam(spec);
            DHKeyPair device = dh.genKeyPairFromDHParam(spec);
            // Each side combines the other side's public key with its own private key; equal
            // arrays show both sides derive the same secret.
            assertArrayEquals(
                    dh.getSecretKey(device.publicKey.getEncoded(), app.privateKey.getEncoded(), spec.p, spec.g),
                    dh.getSecretKey(app.publicKey.getEncoded(), device.privateKey.getEncoded(), spec.p, spec.g));
        }
    }

    @Test
    public void createTimeQuerySetsItsDirectionBit() {
        // The before setter sets the direction flag; the after setter leaves it false.
        assertTrue(new GatewayQueryParams().setQueryCreateTimeBefore(1000L).isParamsQueryCreateTimeBefore());
        assertFalse(new GatewayQueryParams().setQueryCreateTimeAfter(1000L).isParamsQueryCreateTimeBefore());
    }

    @Test
    public void mqttConnectGoesThroughTheHttpTunnel() throws Exception {
        // Binds the client's tunnel port on loopback with a backlog of 1; if the port is already
        // in use, the constructor throws and the test fails.
        ServerSocket proxy = new ServerSocket(PahoMqttClientImpl.HTTP_TUNNEL_PORT, 1, InetAddress.getByName("127.0.0.1"));
        XLinkSDK.init(localConfig());
        XLinkSDK.start();
        PahoMqttClientImpl client = new PahoMqttClientImpl(true, null);
        // Nothing listens on 1883. The test expects the connection to arrive at the proxy socket
        // instead.
        client.init("tcp://127.0.0.1:1883", "tunnel-test", null);
        MqttClientInterface.ConnectOption option = new MqttClientInterface.ConnectOption();
        option.username = "user";
        option.password = "secret";
        client.connect(option, null);

        // Both accept and reads time out after 10 s, so a missing tunnel fails the test instead of
        // hanging it.
        proxy.setSoTimeout(10000);
        try (Socket tunnel = proxy.accept()) {
            tunnel.setSoTimeout(10000);
            InputStream in = tunnel.getInputStream();
            byte[] buf = new byte[512];
            int n = in.read(buf);
            // The first bytes must be exactly an HTTP CONNECT naming the MQTT host and port,
            // followed by a Host header and a blank line.
            assertEquals("CONNECT 127.0.0.1:1883 HTTP/1.1\r\nHost: 127.0.0.1:1883\r\n\r\n",
                    new String(buf, 0, n, StandardCharsets.US_ASCII));
            // A 200 reply tells the client the tunnel is open, so it starts speaking MQTT over the
            // same socket.
            tunnel.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // the MQTT CONNECT packet follows through the tunnel
            assertEquals(0x10, in.read());
        } finally {
            // Runs even when an assert fails, so the client stops and the port is freed for later
            // tests.
            client.deinit();
            proxy.close();
        }
    }

    /**
     * Logs each callback in order in calls. Only the final callbacks record callbackThread and set
     * the volatile finished flag that awaitCallbacks polls.
     */
    private static class RecordingListener<T> extends XLinkTaskListener<T> {
        final List<String> calls = new ArrayList<>();
        volatile boolean finished;
        XLinkCoreException error;
        Thread callbackThread;

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onComplete(T result) {
            calls.add("complete");
            callbackThread = Thread.currentThread();
            finished = true;
        }

        @Override
        public void onError(XLinkCoreException e) {
            calls.add("error");
            error = e;
            callbackThread = Thread.currentThread();
            finished = true;
        }
    }
}
