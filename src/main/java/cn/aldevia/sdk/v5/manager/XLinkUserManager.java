/*
 * A process-wide singleton that holds the signed-in user's credentials in one XLinkUser record and
 * also serves as the REST auth provider for user and plugin tokens. Each credential setter writes
 * into that record and then calls updateUserInstance, which passes the auth string and uid to the
 * core SDK's authorizer. Plugin tokens live in a separate map keyed by plugin type. The three
 * logout paths (user logout, single-sign kick-off, token expiry) all clear credentials first, then
 * stop or disconnect the SDK, then notify the deprecated single listener before every registered
 * listener.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.restful.XLinkAuthProvider;
import cn.aldevia.restful.XLinkPluginAuthProvider;
import cn.aldevia.restful.api.plugin.PluginTypeEnum;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.http.HttpCallback;
import cn.aldevia.sdk.common.http.HttpRequest;
import cn.aldevia.sdk.common.http.HttpResponse;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.inner.PairingReadable;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.protocol.ProtocolManager;
import cn.aldevia.sdk.v5.listener.XLinkUserListener;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkUserManager
		implements XLinkAuthProvider, XLinkPluginAuthProvider
{
	/**
	 * Returns the given id unchanged unless it is invalid, in which case the current user's uid is
	 * used; for example 42 returns 42, while 0 returns getUid().
	 */
	public static int getCurrentUserIdIfUserInvalid(int userId) {
		if(!XLinkUserManager.isInvalidUserId(userId)) {
			return userId;
		} else {
			return XLinkUserManager.getInstance().getUid();
		}
	}

	/**
	 * Zero is the only invalid id, and cleanBeforeLogout sets the uid to 0, so after any logout
	 * path getUid() also reads as invalid.
	 */
	public static boolean isInvalidUserId(int userId) {
		return userId == 0;
	}

	private static final String TAG = "XLinkUserManager";

	/**
	 * The one user record for the process; it is final and mutated in place, and getUser hands out
	 * a clone so callers cannot change it directly.
	 */
	private final XLinkUser mUser = new XLinkUser();

	private XLinkUserManager(){}

	/**
	 * Holder idiom: INSTANCE is created when getInstance first touches this class, and the JVM's
	 * class initialisation makes that creation happen once.
	 */
	public static class LazyHolder {
		private static final XLinkUserManager INSTANCE = new XLinkUserManager();

		private LazyHolder(){}
	}
	
	public static XLinkUserManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * Deprecated single listener; each logout path notifies it before the listeners in mListeners.
	 */
	private XLinkUserListener mListener;

	/**
	 * A copy-on-write list, so the logout loops iterate a snapshot even if listeners are added or
	 * removed during a callback.
	 */
	private List<XLinkUserListener> mListeners = new CopyOnWriteArrayList<>();

	/**
	 * ConcurrentHashMap rejects null keys, which is why the plugin token setter and getter return
	 * early on a null plugin type.
	 */
	private Map<PluginTypeEnum,String> mPluginAccessTokens = new ConcurrentHashMap<>();

	/**
	 * Uses XLinkSDK.disconnectCloudByLogout, whereas kick-off and token expiry call XLinkSDK.stop;
	 * credentials are cleared before any listener runs, so listeners already see uid 0 and empty
	 * tokens.
	 */
	public void logout(){
		cleanBeforeLogout();
		XLinkSDK.disconnectCloudByLogout();
		if(mListener != null) {
			mListener.onUserLogout(XLinkUserListener.LogoutReason.USER_LOGOUT);
		}

		for(XLinkUserListener listener : mListeners) {
			listener.onUserLogout(XLinkUserListener.LogoutReason.USER_LOGOUT);
		}
	}
	
	@Override
	public void onReauthorization() {
		tokenExpired();
	}
	
	@Override
	public void setAccessToken(String token) {
		mUser.setAccessToken(token);
		updateUserInstance();
	}

	public void singleSignKickOff() {
		cleanBeforeLogout();
		XLinkSDK.stop();
		if(mListener != null) {
			mListener.onUserLogout(XLinkUserListener.LogoutReason.SINGLE_SIGN_KICK_OFF);
		}

		for(XLinkUserListener listener : mListeners) {
			listener.onUserLogout(XLinkUserListener.LogoutReason.SINGLE_SIGN_KICK_OFF);
		}
	}
	
	public void setCloudAuthString(String authString){
		mUser.setAuthString(authString);
		updateUserInstance();
	}

	/**
	 * Returns silently without calling the callback when the device has no readable or valid
	 * pairing session, or when subscribedId is zero or negative, so callers cannot rely on a
	 * callback in those cases.
	 */
	public void removeDeviceSubscribedInfo(int appId, int subscribedId, @NotNull final String deviceMac, @Nullable final HttpCallback callback) {
		XLog.d(TAG, "remove pairing info:" + deviceMac);
		PairingReadable readable = XLinkCoreDeviceManager.getInstance().getReadablePairingSession(deviceMac);
		//协议版本小于6直接返回
		if(readable == null || !readable.isPairingSessionValid() || subscribedId<=0
				|| ProtocolManager.getInstance().getProtocolVersion() < 6){
			return;
		}
		// The delete runs asynchronously through enqueue; the wrapper logs each outcome and
		// forwards error, cancel and success to the optional caller callback.
		XLinkHttpProxy.getInstance().deleteDeviceSubscribedInfo(appId, subscribedId).enqueue(new HttpCallback<String>(){
			@Override
			public void onError(HttpRunnable<String> runnable, HttpResponse<String> response, Throwable throwable) {
				XLog.d(TAG, "remove device pairing info fail:" + deviceMac);
				if(callback != null){
					callback.onError(runnable, response, throwable);
				}
			}

			@Override
			public void onCancel(HttpRunnable<String> runnable, HttpRequest request) {
				if(callback != null){
					callback.onCancel(runnable, request);
				}
			}

			@Override
			public void onSuccess(@NotNull HttpRunnable<String> runnable, @NotNull HttpResponse<String> response) {
				XLog.d(TAG, "remove device pairing info success:" + deviceMac);
				if(callback != null){
					callback.onSuccess(runnable, response);
				}
			}
		});
	}
	
	public void setExpiredTime(int expiredTime) {
		mUser.setExpiredTime(expiredTime);
		updateUserInstance();
	}
	
	@Override
	public void setPluginAccessToken(PluginTypeEnum pluginTypeEnum, String accessToken) {
		if(pluginTypeEnum == null) {
			return;
		}
		mPluginAccessTokens.put(pluginTypeEnum,accessToken);
	}

	@Override
	public void setRefreshToken(String refreshToken) {
		mUser.setRefreshToken(refreshToken);
		updateUserInstance();
	}
	
	public void setUid(int uid){
		mUser.setUid(uid);
		updateUserInstance();
	}

	public void setUser(XLinkUser user){
		// Merges the given user into the existing record rather than swapping the reference, which
		// keeps mUser final and shared by the other methods.
		mUser.update(user,true);
		updateUserInstance();
	}

	@Override
	public String getAccessToken() {
		return mUser.getAccessToken();
	}
	
	public int getAppId() {
		return mUser.getAppId();
	}
	
	public String getAuthString() {
		return mUser.getAuthString();
	}
	
	public int getExpiredTime() {
		return mUser.getExpiredTime();
	}
	
	@Override
	public String getRefreshToken() {
		return mUser.getRefreshToken();
	}
	
	public int getUid() {
		return mUser.getUid();
	}
	
	public XLinkUser getUser() {
		return mUser.clone();
	}
	
	/**
	 * Needs both an app id above 0 and a non-empty auth string; after cleanBeforeLogout the auth
	 * string is "", so this returns false even though the app id is kept.
	 */
	public boolean isUserAuthorized() {
		return mUser.getAppId() > 0 && !StringUtil.isEmpty(mUser.getAuthString());
	}

	@Deprecated
	public void setUserManagerListener(XLinkUserListener listener){
		mListener = listener;
	}

	@Override
	public String getPluginAppId(PluginTypeEnum pluginTypeEnum) {
		// Returns null when the SDK has no config yet.
		if(XLinkSDK.getConfig() != null) {
			return XLinkSDK.getConfig().getXLinkApiConfig().getPluginId(pluginTypeEnum);
		}
		return null;
	}

	@Override
	public String getPluginAccessToken(PluginTypeEnum pluginTypeEnum) {
		if(pluginTypeEnum == null) {
			return null;
		}
		return mPluginAccessTokens.get(pluginTypeEnum);
	}

	public void addUserListener(XLinkUserListener listener){
		if(listener != null) {
			mListeners.add(listener);
		}
	}

	public void removeUserListener(XLinkUserListener listener){
		if(listener != null) {
			mListeners.remove(listener);
		}
	}

	/**
	 * Resets refresh token, access token and auth string to "" and uid to 0; app id, expired time
	 * and plugin tokens are left untouched.
	 */
	public void cleanBeforeLogout(){
		XLog.d(TAG,"clean user info");
		mUser.setRefreshToken("");
		mUser.setAccessToken("");
		mUser.setAuthString("");
		mUser.setUid(0);
	}

	private void tokenExpired(){
		cleanBeforeLogout();
		XLinkSDK.stop();
		if(mListener != null) {
			mListener.onUserLogout(XLinkUserListener.LogoutReason.TOKEN_EXPIRED);
		}

		for(XLinkUserListener listener : mListeners) {
			listener.onUserLogout(XLinkUserListener.LogoutReason.TOKEN_EXPIRED);
		}
	}
	
	private void updateUserInstance() {
		// Only the auth string and uid go to the core authorizer; the access, refresh and expiry
		// values stay in mUser alone.
		XLinkCoreSDK.getInstance().getXLinkCoreUserAuthorize().setAuthCode(getAuthString()).setUserId(getUid());
	}
}
