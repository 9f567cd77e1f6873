/*
 * Checks the JSON the proxy writes and reads, and its access-token handling, against a
 * MockWebServer that answers with queued replies in order. Each test queues exactly the replies
 * its calls should use, runs the calls, then uses takeRequest to check each request in the order
 * it was sent: path, Access-Token header and body. Bodies are compared as parsed JSON trees, so
 * key order and spacing do not matter. FakeAuthProvider starts each test with old-token and
 * refresh-1 and counts reauthorizations. The plugin tests set the client up through the static
 * XLinkRestful.init, and tearDown calls deinit after every test.
 */
package cn.aldevia.restful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.aldevia.restful.api.CommonQuery;
import cn.aldevia.restful.api.app.ApplicationApiProxy;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.restful.api.app.UserApi;
import cn.aldevia.restful.api.app.UserAuthApi;
import cn.aldevia.restful.api.plugin.FeedbackApi;
import cn.aldevia.restful.api.plugin.OperateManagerApi;
import cn.aldevia.restful.api.plugin.PluginTypeEnum;
import cn.aldevia.restful.json.CommonQueryJsonAdapter;
import cn.aldevia.restful.json.DeviceFunctionJsonAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Response;

/**
 * The REST client against a local MockWebServer: the JSON the proxy writes and reads through its
 * registered adapters, and the access-token refresh.
 */
public class RestfulTest {
    private MockWebServer server;
    private FakeAuthProvider auth;
    private ApplicationApiProxy api;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        auth = new FakeAuthProvider("old-token", "refresh-1");
        // The proxy's base URL is the root of this test's mock server, so every path it builds is
        // served by the queued replies.
        api = new ApplicationApiProxy.Builder(server.url("/").toString(), auth, null, false).build();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, because the plugin tests configure XLinkRestful statically
        // through init.
        XLinkRestful.deinit();
        server.shutdown();
    }

    private static MockResponse json(int code, String body) {
        // The JSON content type lets the proxy's converter parse the body; the plain-text replies
        // further down leave it out.
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }

    private static void assertJson(String expected, String actual) {
        // Compares parsed trees rather than strings, so {"a":1,"b":2} matches {"b":2,"a":1}.
        assertEquals(JsonParser.parseString(expected), JsonParser.parseString(actual));
    }

    // ---- enums as the server carries them ----

    @Test
    public void homeListReadsEnumValues() throws Exception {
        // Enums arrive as numbers: type 1 reads as NORMAL, and roles 1 and 2 read as SUPER_ADMIN
        // and ADMIN.
        server.enqueue(json(200, "{\"count\":1,\"list\":[{\"id\":\"h1\",\"name\":\"Home\",\"type\":1,\"creator\":7,"
                + "\"user_list\":[{\"user_id\":7,\"role\":1},{\"user_id\":8,\"role\":2}]}]}"));
        HomeApi.HomesResponse homes = api.getHomeList(new LinkedHashMap<>()).execute().body();

        HomeApi.HomesResponse.Home home = homes.list.get(0);
        assertEquals(XLinkRestfulEnum.HomeType.NORMAL, home.type);
        // the app grants home management where role.getValue() == 1
        assertEquals(XLinkRestfulEnum.HomeUserType.SUPER_ADMIN, home.userList.get(0).role);
        assertEquals(1, home.userList.get(0).role.getValue());
        assertEquals(XLinkRestfulEnum.HomeUserType.ADMIN, home.userList.get(1).role);
    }

    @Test
    public void unknownEnumValuesFallBackOrReadNull() throws Exception {
        // Each enum handles an unknown value in its own way. Authority "X" falls back to RW,
        // source 99 falls back to UNKNOWN, and role 9 reads as null.
        server.enqueue(json(200, "{\"count\":1,\"list\":[{\"id\":5,\"mac\":\"AA\",\"authority\":\"X\",\"role\":9,\"source\":99}]}"));
        HomeApi.HomeDevicesResponse.Device device = api.getHomeDeviceList("h1").execute().body().list.get(0);

        assertEquals(XLinkRestfulEnum.DeviceAuthority.RW, device.authority);
        assertEquals(XLinkRestfulEnum.SubscribeSource.UNKNOWN, device.source);
        assertNull(device.role);
    }

    @Test
    public void requestsWriteEnumValues() throws Exception {
        server.enqueue(json(200, "{\"invite_id\":\"i1\"}"));
        HomeApi.UserInviteRequest invite = new HomeApi.UserInviteRequest();
        invite.account = "13800000000";
        invite.role = XLinkRestfulEnum.HomeUserType.ADMIN;
        invite.mode = XLinkRestfulEnum.InvitationType.USER_ID;
        invite.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        assertEquals("i1", api.inviteHomeUser("h1", invite).execute().body().inviteId);
        // Enums are written back as their values: ADMIN as 2 and USER_ID as 2. DeviceAuthority is
        // written as its text, "RW".
        assertJson("{\"account\":\"13800000000\",\"role\":2,\"authority\":\"RW\",\"mode\":2}",
                server.takeRequest().getBody().readUtf8());

        server.enqueue(json(200, "{\"phone\":\"13800000000\"}"));
        UserAuthApi.PhoneRegisterRequest register = new UserAuthApi.PhoneRegisterRequest();
        register.source = XLinkRestfulEnum.UserSource.ANDROID;
        register.localLang = XLinkRestfulEnum.LocalLang.ZH_CN;
        // Only the two fields that were set appear in the body; unset fields are left out.
        api.registPhoneAccount(register).execute();
        // UserSource goes out as the text of its number
        assertJson("{\"local_lang\":\"zh-cn\",\"source\":\"2\"}", server.takeRequest().getBody().readUtf8());
    }

    // ---- CommonQuery ----

    @Test
    public void commonQueryRequestAndPagedReply() throws Exception {
        server.enqueue(json(200, "{\"count\":1,\"list\":[{\"id\":\"m1\",\"type\":3,\"creator_type\":1,\"content\":\"hi\"}]}"));
        CommonQuery.Request request = new CommonQuery.Request();
        request.limit = 20;
        // A map entry of field name to Query is written as {"type":{"$in":[0,3]}}. An Order with
        // DESC is written as "desc". Offset is written as 0 although it was never set.
        request.query = Collections.singletonMap("type", new CommonQuery.Query("$in", Arrays.asList(0, 3)));
        request.order = Collections.singletonMap("create_time", new CommonQuery.Order(XLinkRestfulEnum.Sort.DESC));

        CommonQuery.Response<HomeApi.InboxMessage> response = api.getInboxMessageList("h1", request).execute().body();

        RecordedRequest recorded = server.takeRequest();
        // The home id becomes part of the path, and the request is sent with the query as its
        // body.
        assertEquals("/v2/home/h1/inbox/messages", recorded.getPath());
        assertJson("{\"offset\":0,\"limit\":20,\"query\":{\"type\":{\"$in\":[0,3]}},\"order\":{\"create_time\":\"desc\"}}",
                recorded.getBody().readUtf8());
        assertEquals(1, response.count);
        // type 3 reads as NOTICE and creator_type 1 reads as USER.
        assertEquals(XLinkRestfulEnum.InboxMessageType.NOTICE, response.list.get(0).type);
        assertEquals(XLinkRestfulEnum.MessageCreatorType.USER, response.list.get(0).creatorType);
    }

    @Test
    public void commonQueryReadsBackWhatItWrites() {
        // A plain Gson with only the two CommonQuery adapters shows that they read and write the
        // same form, without the proxy.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(CommonQuery.Query.class, new CommonQueryJsonAdapter.QueryAdapter())
                .registerTypeAdapter(CommonQuery.Order.class, new CommonQueryJsonAdapter.OrderAdapter())
                .create();
        String text = "{\"offset\":10,\"limit\":5,\"query\":{\"name\":{\"$eq\":\"a\"}},\"order\":{\"id\":\"asc\"}}";
        CommonQuery.Request request = gson.fromJson(text, CommonQuery.Request.class);

        assertEquals("$eq", request.query.get("name").operator);
        assertEquals("a", request.query.get("name").value);
        assertEquals(XLinkRestfulEnum.Sort.ASC, request.order.get("id").sort);
        // Writing the parsed request gives back the same tree that was read.
        assertJson(text, gson.toJson(request));
    }

    // ---- data points keyed by index ----

    @Test
    public void snapshotsKeepDataPointsAsText() throws Exception {
        // Data points are the keys with numeric names that sit beside snapshot_date, and their
        // values may be numbers, booleans or null.
        server.enqueue(json(200, "{\"count\":2,\"list\":["
                + "{\"snapshot_date\":\"2024-05-01 12:00:00\",\"31\":21.5,\"32\":1e2,\"1\":true,\"2\":null},"
                + "{\"snapshot_date\":\"2024-05-01 13:00:00\",\"31\":22}]}"));
        DeviceApi.DeviceSnapshotRequest request = new DeviceApi.DeviceSnapshotRequest();
        request.limit = 2000;
        request.sortByDate = XLinkRestfulEnum.Sort.DESC;
        request.ruleId = "r1";
        // QueryDate(1000, 2000) is written as {"begin":1000,"end":2000}, and sortByDate as "desc".
        request.date = new DeviceApi.DeviceSnapshotRequest.QueryDate(1000L, 2000L);

        DeviceApi.DeviceSnapshotResponse response = api.getDeviceSnapshot("p1", 9, request).execute().body();

        RecordedRequest recorded = server.takeRequest();
        assertEquals("/v2/product/p1/device/9/snapshot", recorded.getPath());
        assertJson("{\"offset\":0,\"limit\":2000,\"sort_by_date\":\"desc\",\"rule_id\":\"r1\",\"date\":{\"begin\":1000,\"end\":2000}}",
                recorded.getBody().readUtf8());
        DeviceApi.DeviceSnapshotResponse.Snapshot first = response.list.get(0);
        assertEquals("2024-05-01 12:00:00", first.snapshotDate);
        // Every value is kept as text: 21.5 reads as "21.5", 1e2 reads as "100" and true reads as
        // "true". The null under "2" is dropped, so it is not a key of the map.
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("31", "21.5");
        expected.put("32", "100");
        expected.put("1", "true");
        assertEquals(expected, first.dataPoints);
        assertEquals("22", response.list.get(1).dataPoints.get("31"));
    }

    @Test
    public void vDeviceRoundTripAndPrecision() throws Exception {
        // Text values and numbers both land in dataPoints as strings. device_id is kept out of the
        // map.
        server.enqueue(json(200, "{\"device_id\":9,\"7\":\"v1.2\",\"8\":\"uuid\",\"14\":3,\"20\":21.456}"));
        DeviceApi.ProductVDeviceResponse response = api.getVDeviceData("p1", 9).execute().body();

        assertEquals("v1.2", response.dataPoints.get("7"));
        assertEquals("3", response.dataPoints.get("14"));
        assertEquals("21.456", response.dataPoints.get("20"));
        assertFalse(response.dataPoints.containsKey("device_id"));

        // A separately registered ProductVDeviceAdapter built with 3 reads 21.456 as "21.5", while
        // the proxy's own adapter above kept "21.456".
        Gson gson = new GsonBuilder().registerTypeAdapter(DeviceApi.ProductVDeviceResponse.class,
                new DeviceFunctionJsonAdapter.ProductVDeviceAdapter(3)).create();
        assertEquals("21.5", gson.fromJson("{\"20\":21.456}", DeviceApi.ProductVDeviceResponse.class).dataPoints.get("20"));
        // When written, each value gets back its JSON type: "14" as the number 3, "20" as 21.456,
        // and the text values as strings.
        assertJson("{\"7\":\"v1.2\",\"8\":\"uuid\",\"14\":3,\"20\":21.456}", gson.toJson(response));
    }

    @Test
    public void shareRequestLeavesOutWhatIsNotSet() throws Exception {
        // The reply body does not matter here; only the request body is checked.
        server.enqueue(json(200, "{}"));
        DeviceApi.ShareDeviceRequest request = new DeviceApi.ShareDeviceRequest();
        request.deviceId = 9;
        request.mode = XLinkRestfulEnum.ShareMode.APP;
        request.expire = 7200;
        request.authority = XLinkRestfulEnum.DeviceAuthority.R;
        request.user = "a@b.c";
        request.extend = "{\"note\":\"x\"}";
        api.shareDevice(request).execute();

        // mode APP is written as "app" and authority R as "R". The extend text is written as a
        // JSON object, not as a quoted string.
        assertJson("{\"device_id\":9,\"mode\":\"app\",\"expire\":7200,\"authority\":\"R\",\"user\":\"a@b.c\",\"extend\":{\"note\":\"x\"}}",
                server.takeRequest().getBody().readUtf8());
    }

    // ---- access token ----

    @Test
    public void expiredTokenIsRefreshedAndRequestRetried() throws Exception {
        // Three replies are used in order: the expiry error with 4031021, the refresh reply with
        // new tokens, and the reply to the retried request.
        server.enqueue(json(403, "{\"error\":{\"msg\":\"expired\",\"code\":4031021}}"));
        server.enqueue(json(200, "{\"access_token\":\"new-token\",\"refresh_token\":\"refresh-2\",\"expire_in\":7200}"));
        server.enqueue(json(200, "{\"id\":1,\"nickname\":\"me\"}"));

        Response<UserApi.UserInfoResponse> response = api.getUserInfo(1).execute();

        assertTrue(response.isSuccessful());
        assertEquals("me", response.body().nickname);
        // The requests go out in order. First the call with old-token. Then a POST refresh that
        // carries old-token in its header and refresh-1 in its body. Then the retry with
        // new-token. Both new tokens are stored in auth.
        assertEquals("old-token", server.takeRequest().getHeader("Access-Token"));
        RecordedRequest refresh = server.takeRequest();
        assertEquals("POST", refresh.getMethod());
        assertEquals("/v2/user/token/refresh", refresh.getPath());
        assertEquals("old-token", refresh.getHeader("Access-Token"));
        assertJson("{\"refresh_token\":\"refresh-1\"}", refresh.getBody().readUtf8());
        assertEquals("new-token", server.takeRequest().getHeader("Access-Token"));
        assertEquals("new-token", auth.accessToken);
        assertEquals("refresh-2", auth.refreshToken);
        assertEquals(0, auth.reauthorizations);
    }

    @Test
    public void refusedRefreshAsksForReauthorization() throws Exception {
        // The refresh itself is refused with 400. The proxy calls onReauthorization once, hands
        // back the original 403 expiry error, keeps old-token and makes no retry, so the server
        // sees only two requests.
        server.enqueue(json(403, "{\"error\":{\"msg\":\"expired\",\"code\":4031021}}"));
        server.enqueue(json(400, "{\"error\":{\"msg\":\"bad refresh token\",\"code\":4001010}}"));

        Response<UserApi.UserInfoResponse> response = api.getUserInfo(1).execute();

        assertEquals(403, response.code());
        assertEquals(XLinkRestfulError.ACCESS_TOKEN_EXPIRED, XLinkRestfulError.parseError(response).code);
        assertEquals(1, auth.reauthorizations);
        assertEquals("old-token", auth.accessToken);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void otherErrorsPassWithoutRefresh() throws Exception {
        // 4031003 reads as ACCESS_TOKEN_INVALID and is passed to the caller as it is. No refresh
        // is tried, so there is one request and no reauthorization.
        server.enqueue(json(403, "{\"error\":{\"msg\":\"invalid\",\"code\":4031003}}"));

        Response<UserApi.UserInfoResponse> response = api.getUserInfo(1).execute();

        assertEquals(XLinkRestfulError.ACCESS_TOKEN_INVALID, XLinkRestfulError.parseError(response).code);
        assertEquals(1, server.getRequestCount());
        assertEquals(0, auth.reauthorizations);
    }

    @Test
    public void tokenRefreshedMeanwhileIsReusedWithoutRefresh() throws Exception {
        server.enqueue(json(403, "{\"error\":{\"msg\":\"expired\",\"code\":4031021}}"));
        server.enqueue(json(200, "{\"id\":1}"));
        // another request refreshed the token while this one was on its way
        auth.onGet = () -> auth.accessToken = "new-token";

        // After the expiry error the proxy reads the token again. It now differs from the one it
        // sent, so the proxy retries with it instead of refreshing, and refresh-1 stays unused.
        assertTrue(api.getUserInfo(1).execute().isSuccessful());

        assertEquals("old-token", server.takeRequest().getHeader("Access-Token"));
        RecordedRequest retry = server.takeRequest();
        assertEquals("/v2/user/1", retry.getPath());
        assertEquals("new-token", retry.getHeader("Access-Token"));
        assertEquals("refresh-1", auth.refreshToken);
    }

    @Test
    public void pluginClientAppliesForItsTokenOnce() throws Exception {
        // This provider has an app id only for FEEDBACK and starts with no plugin tokens.
        FakePluginAuthProvider plugin = new FakePluginAuthProvider();
        XLinkRestful.init(server.url("/").toString(), auth, plugin, false);
        // Only one apply_token reply is queued, followed by the two list replies.
        server.enqueue(json(200, "{\"app_id\":\"fb-app\",\"access_token\":\"plugin-token\"}"));
        server.enqueue(json(200, "{\"count\":0,\"list\":[]}"));
        server.enqueue(json(200, "{\"count\":0,\"list\":[]}"));

        CommonQuery.Request request = new CommonQuery.Request();
        XLinkRestful.getPluginApi().getFeedbackList("fb-app", request).execute();
        Response<CommonQuery.Response<FeedbackApi.ListItem>> second =
                XLinkRestful.getPluginApi().getFeedbackList("fb-app", request).execute();

        assertTrue(second.isSuccessful());
        // The token is applied for once, with the user's access token and the app id in the body.
        // It is stored under FEEDBACK, so both list calls send plugin-token and the second call
        // does not apply again: three requests in all.
        RecordedRequest apply = server.takeRequest();
        assertEquals("/v2/plugin/apply_token", apply.getPath());
        assertEquals("old-token", apply.getHeader("Access-Token"));
        assertJson("{\"app_id\":\"fb-app\"}", apply.getBody().readUtf8());
        assertEquals("plugin-token", server.takeRequest().getHeader("Access-Token"));
        assertEquals("plugin-token", server.takeRequest().getHeader("Access-Token"));
        assertEquals(3, server.getRequestCount());
        assertEquals("plugin-token", plugin.getPluginAccessToken(PluginTypeEnum.FEEDBACK));
    }

    @Test
    public void pluginTextRepliesReadAsText() throws Exception {
        FakePluginAuthProvider plugin = new FakePluginAuthProvider();
        // With a token already set, no apply_token request is made, so only the delete reply is
        // queued.
        plugin.setPluginAccessToken(PluginTypeEnum.FEEDBACK, "plugin-token");
        XLinkRestful.init(server.url("/").toString(), auth, plugin, false);
        // A text/plain reply with the default status 200; the call's String body is read as the
        // raw text.
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/plain").setBody("delete success"));

        assertEquals("delete success", XLinkRestful.getPluginApi().deleteFeedback("fb-app", "f1").execute().body());
    }

    @Test
    public void navigationEntriesReadTheirNameAsText() throws Exception {
        FakePluginAuthProvider plugin = new FakePluginAuthProvider();
        plugin.setPluginAccessToken(PluginTypeEnum.OPERATE_MANAGER, "plugin-token");
        XLinkRestful.init(server.url("/").toString(), auth, plugin, false);
        // The entry's "api" field is read into moduleApi, and its non-ASCII name comes through
        // unchanged.
        server.enqueue(json(200, "{\"list\":[{\"module\":1,\"name\":\"首页\",\"api\":2}]}"));

        Response<OperateManagerApi.ContentNavigationResponse> response =
                XLinkRestful.getPluginApi().getOperateContentNavigation("op-app").execute();

        assertEquals("首页", response.body().list.get(0).name);
        assertEquals(2, response.body().list.get(0).moduleApi);
    }

    /**
     * Token holder whose onGet hook lets a test change the access token at a chosen read, so a
     * refresh made by another request can be simulated.
     */
    private static class FakeAuthProvider implements XLinkAuthProvider {
        volatile String accessToken;
        volatile String refreshToken;
        volatile int reauthorizations;
        /**
         * Null unless a test sets it; the hook runs at most once, on the second read.
         */
        Runnable onGet;
        /**
         * Counts getAccessToken calls; it is never reset within a test.
         */
        private int gets;

        FakeAuthProvider(String accessToken, String refreshToken) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
        }

        @Override
        public String getAccessToken() {
            // onGet runs on the second read, the one made after the expired answer
            if (++gets == 2 && onGet != null) {
                onGet.run();
            }
            return accessToken;
        }

        @Override
        public String getRefreshToken() {
            return refreshToken;
        }

        @Override
        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        @Override
        public void onReauthorization() {
            reauthorizations++;
        }
    }

    private static class FakePluginAuthProvider implements XLinkPluginAuthProvider {
        /**
         * Missing types read as null, which means no token yet; the FEEDBACK token is then applied
         * for and stored through setPluginAccessToken.
         */
        private final Map<PluginTypeEnum, String> tokens = new EnumMap<>(PluginTypeEnum.class);

        @Override
        public String getPluginAppId(PluginTypeEnum pluginTypeEnum) {
            // Only FEEDBACK has an app id; every other plugin type gets null.
            return pluginTypeEnum == PluginTypeEnum.FEEDBACK ? "fb-app" : null;
        }

        @Override
        public String getPluginAccessToken(PluginTypeEnum pluginTypeEnum) {
            return tokens.get(pluginTypeEnum);
        }

        @Override
        public void setPluginAccessToken(PluginTypeEnum pluginTypeEnum, String accessToken) {
            tokens.put(pluginTypeEnum, accessToken);
        }
    }
}
