/*
 * Runs the ApplicationApiProxy end to end against one CloudStandIn server that is started before
 * the first test and stopped after the last, so all tests share it and each one registers accounts
 * under its own phone numbers. Before each test, setUp builds a fresh Auth and a proxy that reads
 * its tokens from that Auth. login copies the tokens of a successful authorization into the Auth,
 * and the proxy writes refreshed tokens back into it. The tests check the password, a refresh
 * token that is good for one refresh, and a home's creation, invitation, acceptance and
 * role-limited deletion.
 */
package cn.aldevia.restful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.aldevia.restful.api.app.ApplicationApiProxy;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.restful.api.app.UserApi;
import cn.aldevia.restful.api.app.UserAuthApi;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import retrofit2.Response;
import standin.cloud.CloudStandIn;

/**
 * The REST client against the cloud stand-in: login, the access token's refresh, homes and their
 * members.
 */
public class CloudRestTest {
    private static CloudStandIn cloud;
    /**
     * Replaced before every test, so tokens and the reauthorization count never carry over from an
     * earlier test.
     */
    private Auth auth;
    private ApplicationApiProxy api;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new CloudStandIn();
        cloud.start();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void setUp() {
        auth = new Auth();
        // The proxy is built over the same Auth object the tests inspect, so token changes the
        // proxy makes show up in auth's fields, as the asserts on refreshToken and
        // reauthorizations rely on.
        api = new ApplicationApiProxy.Builder(cloud.httpUrl(), auth, null, false).build();
    }

    /**
     * Calls the server synchronously and stores both tokens only on a successful reply, so a
     * failed login keeps whatever tokens were there before. The raw response is returned so that
     * callers can check the error code of a refused login.
     */
    private Response<UserAuthApi.UserAuthResponse> login(String phone, String password) throws Exception {
        UserAuthApi.UserAuthRequest request = new UserAuthApi.UserAuthRequest();
        request.corpId = "YOUR_CORP_ID";
        request.phone = phone;
        request.password = password;
        Response<UserAuthApi.UserAuthResponse> response = api.authorizeUser(request).execute();
        if (response.isSuccessful()) {
            auth.accessToken = response.body().accessToken;
            auth.refreshToken = response.body().refreshToken;
        }
        return response;
    }

    @Test
    public void loginWithGoodAndWrongPassword() throws Exception {
        int userId = cloud.createAccount("13900000001", "secret1", "Ann");

        Response<UserAuthApi.UserAuthResponse> good = login("13900000001", "secret1");
        assertEquals(userId, good.body().userId);
        // getUserInfo works only because login has just put the new access token into auth.
        assertEquals("Ann", api.getUserInfo(userId).execute().body().nickname);

        Response<UserAuthApi.UserAuthResponse> wrong = login("13900000001", "secret2");
        // The wrong password is refused with HTTP 400, and parseError reads ACCOUNT_PASSWORD_ERROR
        // from the body.
        assertEquals(400, wrong.code());
        assertEquals(XLinkRestfulError.ACCOUNT_PASSWORD_ERROR, XLinkRestfulError.parseError(wrong).code);
    }

    @Test
    public void expiredTokenIsRefreshedOnceThenRefused() throws Exception {
        int userId = cloud.createAccount("13900000002", "secret", "Bob");
        login("13900000002", "secret");
        String firstRefresh = auth.refreshToken;
        // After the tokens expire, the next call is refused. The proxy then refreshes with
        // firstRefresh and retries, so the caller still gets Bob's nickname and auth holds a new
        // refresh token.
        cloud.expireTokens(userId);

        Response<UserApi.UserInfoResponse> info = api.getUserInfo(userId).execute();

        assertEquals("Bob", info.body().nickname);
        assertNotEquals(firstRefresh, auth.refreshToken);
        // Zero, because the refresh succeeded and the proxy never had to ask for a new login.
        assertEquals(0, auth.reauthorizations);

        // a refresh token is good for one refresh only
        cloud.expireTokens(userId);
        // Putting the spent refresh token back makes the proxy's refresh fail. The caller then
        // gets the original expiry error, and onReauthorization runs exactly once.
        auth.refreshToken = firstRefresh;
        Response<UserApi.UserInfoResponse> refused = api.getUserInfo(userId).execute();
        assertEquals(XLinkRestfulError.ACCESS_TOKEN_EXPIRED, XLinkRestfulError.parseError(refused).code);
        assertEquals(1, auth.reauthorizations);
    }

    @Test
    public void createdHomeIsListedAndJoinedByInvitation() throws Exception {
        int owner = cloud.createAccount("13900000003", "secret", "Cat");
        int guest = cloud.createAccount("13900000004", "secret", "Dan");
        login("13900000003", "secret");
        HomeApi.HomeRequest request = new HomeApi.HomeRequest();
        request.name = "Cottage";
        String homeId = api.createHome(request).execute().body().id;

        // The owner has only this home, so it is at index 0, and its creator is the first entry of
        // userList.
        HomeApi.HomesResponse.Home home = api.getHomeList(new HashMap<>()).execute().body().list.get(0);
        assertEquals(homeId, home.id);
        assertEquals("Cottage", home.name);
        assertEquals(owner, home.userList.get(0).userId);
        assertEquals(XLinkRestfulEnum.HomeUserType.SUPER_ADMIN, home.userList.get(0).role);

        HomeApi.UserInviteRequest invite = new HomeApi.UserInviteRequest();
        invite.account = "13900000004";
        invite.role = XLinkRestfulEnum.HomeUserType.ADMIN;
        invite.mode = XLinkRestfulEnum.InvitationType.USER_ID;
        api.inviteHomeUser(homeId, invite).execute();
        // Logging in as the guest replaces the owner's tokens in auth. A pending invitation does
        // not make the guest a member yet, so the guest's home list is empty.
        login("13900000004", "secret");
        assertTrue(api.getHomeList(new HashMap<>()).execute().body().list.isEmpty());
        // Invitations are looked up by the guest's user id. The new invitation is the only one,
        // carries the home's name and is still PENDING.
        HomeApi.InviteeListResponse.Invitee invitation = api.getHomeInviteeList(guest).execute().body().list.get(0);
        assertEquals("Cottage", invitation.homeName);
        assertEquals(XLinkRestfulEnum.InvitationStatus.PENDING, invitation.status);

        HomeApi.UserAcceptRequest accept = new HomeApi.UserAcceptRequest();
        accept.inviteId = invitation.id;
        // Accepting with the invitation's id makes the guest a member, added after the owner with
        // the ADMIN role the invitation asked for.
        assertTrue(api.acceptHomeInvite(homeId, accept).execute().isSuccessful());
        home = api.getHomeList(new HashMap<>()).execute().body().list.get(0);
        assertEquals(2, home.userList.size());
        assertEquals(XLinkRestfulEnum.HomeUserType.ADMIN, home.userList.get(1).role);
        // an administrator may not delete the home: that needs its super administrator (4031017)
        Response<String> delete = api.deleteHome(homeId).execute();
        // The refusal arrives as HTTP 403, with the error code in the JSON body that parseError
        // reads.
        assertEquals(403, delete.code());
        assertEquals(4031017, XLinkRestfulError.parseError(delete).code);
    }

    /**
     * XLinkAuthProvider that only keeps the tokens the proxy reads and writes and counts
     * reauthorization calls. The fields are volatile, so a write from any thread is visible to the
     * test's next read.
     */
    private static class Auth implements XLinkAuthProvider {
        volatile String accessToken;
        volatile String refreshToken;
        volatile int reauthorizations;

        @Override
        public String getAccessToken() {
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
}
