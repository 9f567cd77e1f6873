package com.ralralio.homecontroller;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralralio.homecontroller.manager.UserManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.cloud.CloudStandIn;

/**
 * A user logged in to the cloud stand-in as the login screen leaves one: the tokens and profile in
 * UserManager and the SDK initialised, so the screens' requests carry the user's token.
 */
public final class CloudSession {
    public final CloudStandIn cloud;
    public final int userId;
    public final String accessToken;

    private CloudSession(CloudStandIn cloud, int userId, String accessToken) {
        this.cloud = cloud;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    private static int phones;

    /** A phone number no account of this run has yet (the stand-in lives as long as the JVM). */
    public static synchronized String newPhone() {
        return String.format("1398%07d", ++phones);
    }

    /** A new account with the phone number, logged in. */
    public static CloudSession login(String phone, String password, String nickname) throws IOException {
        CloudStandIn cloud = CloudStandIn.shared();
        int userId = cloud.createAccount(phone, password, nickname);
        JsonObject auth = call(cloud, null, "POST", "/v2/user_auth",
                "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\",\"corp_id\":\"YOUR_CORP_ID\"}");
        UserManager user = UserManager.getInstance();
        user.setUser_id(userId);
        user.setAccessToken(auth.get("access_token").getAsString());
        user.setRefresh_token(auth.get("refresh_token").getAsString());
        user.setAuthorize(auth.get("authorize").getAsString());
        user.setNickName(nickname);
        user.setPhone(phone);
        if (!XLinkSDK.isInitialized()) {
            PxIotApplication.getApplication().initSDK();
        }
        return new CloudSession(cloud, userId, auth.get("access_token").getAsString());
    }

    public void logout() {
        if (XLinkSDK.isInitialized()) {
            XLinkSDK.deinit();
        }
        UserManager.getInstance().clearUserInfo();
    }

    /** A request to the stand-in's REST API as this user; the reply as JSON (empty for none). */
    public JsonObject call(String method, String path, String json) throws IOException {
        return call(cloud, accessToken, method, path, json);
    }

    private static JsonObject call(CloudStandIn cloud, String token, String method, String path, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(cloud.httpUrl() + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.get("application/json"), json));
        if (token != null) {
            request.header("Access-Token", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException(response.code() + " " + body);
            }
            return body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        }
    }

    /**
     * Makes Retrofit call back on the main thread, as on a phone. It tells Android from a plain JVM
     * by the VM's name, once per Robolectric sandbox, when it first loads; so a test class that
     * needs it runs in a sandbox of its own ({@code @GraphicsMode(NATIVE)}, shared with AppDriver's
     * users, which do the same) and calls this from its static initialiser, before anything there
     * builds a Retrofit. Fails if Retrofit had already loaded for a plain JVM.
     */
    public static void retrofitCallsBackOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Method get = Class.forName("retrofit2.Platform").getDeclaredMethod("get");
            get.setAccessible(true);
            if (!get.invoke(null).getClass().getName().equals("retrofit2.Platform$Android")) {
                throw new AssertionError("Retrofit must call back on the main thread");
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Lets the replies of what was sent come in: runs the main looper for half a second. */
    public static void settle() throws InterruptedException {
        await(new BooleanSupplier() {
            private final long end = System.currentTimeMillis() + 500;

            @Override
            public boolean getAsBoolean() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** Runs the main looper until the condition holds (the replies come on other threads), 10 s at most. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs the main looper with its clock (screens debounce their writes) until the condition holds, 20 s at most. */
    public static boolean awaitWithClock(BooleanSupplier condition) throws InterruptedException {
        return awaitWithClock(condition, 400);
    }

    /** The same in the given number of steps of 50 ms of the clock (and 20 ms of waiting). */
    public static boolean awaitWithClock(BooleanSupplier condition, int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
