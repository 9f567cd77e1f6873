/*
 * Keeps the signed-in user's account data as a process-wide cache in front of SharedPreferences,
 * reached through getInstance. Each persisted setter writes the value to preferences first and
 * then to its field. Each getter returns the field unless it still looks unset (an empty string,
 * or a negative or zero number depending on the field); in that case it reloads from preferences
 * and caches the result. clearUserInfo blanks many stored keys, resets the current home in
 * FamilyManager, clears DeviceManager and drops the shared instance, so the next getInstance
 * starts from empty fields. appid and response live only in memory and are lost on that reset.
 */
package com.ralralio.homecontroller.manager;

import android.text.TextUtils;

import cn.aldevia.sdk.v5.manager.XLinkUser;

import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class UserManager {

    /**
     * Created lazily by getInstance and set to null by clearUserInfo and setEmpty. Holders of the
     * old object keep its fields, while new callers get a fresh one.
     */
    private static UserManager instance;

    /**
     * Numeric fields use different "unset" tests. islog, netVersion and acceptPolicy count as
     * unset below 0, where the constructor puts them at -1. user_id counts as unset at 0 or below,
     * and gender only at exactly 0, its Java default.
     */
    private int user_id, islog, appid, gender, netVersion, acceptPolicy;
    private String authorize, refresh_token, accessToken, showUpdate;
    private String phone, email, nickName, headUrl, birthday, wechatId, wechatName, loginAccount, phnixToken,phnixUserID;
    private ArrayList<String> tagList;
    private XLinkService.UserInfoResponse response;

    public UserManager() {
        appid = -1;
        islog = -1;
        acceptPolicy = -1;
        netVersion = -1;
    }

    public static synchronized UserManager getInstance() {

        if (null == instance) instance = new UserManager();

        return instance;
    }

    /**
     * Writes "isLogin" as "0", user_id as "-1", gender as -1 and the other listed keys as "". Keys
     * such as loginAccount, birthday, acceptPolicy, netversion, showupdate, tagList and
     * phnixUserID are not written, so the next instance reads them back unchanged.
     */
    public void clearUserInfo() {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("isLogin", "0");
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("authorize", "");
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("refresh_token", "");
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("user_id", "-1");
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("accessToken", "");
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("phone", "");
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("email", "");
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("nickname", "");
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("headUrl", "");
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveInteger("gender", -1);
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("wechatid", "");
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("wechatName", "");
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("phnixToken", "");

        FamilyManager.getInstance().setCurrentHomeID("");
        FamilyManager.getInstance().setcurrentHomeName("");
        FamilyManager.getInstance().setHomesResponse(null);

        DeviceManager.getInstance().clear();
        // Dropping the instance, rather than clearing each field, is what discards the cached
        // values; any caller still holding the old object still sees them.
        instance = null;
    }

    public int getAcceptPolicy() {
        // With no stored value, or a stored -1, acceptPolicy stays below 0, so every call reads
        // preferences again until setAcceptPolicy stores 0 or more.
        if (acceptPolicy < 0)
            acceptPolicy = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getInt("acceptPolicy", -1);

        return acceptPolicy;
    }

    public String getAccessToken() {

        // TextUtils.isEmpty treats null and "" alike, so a value cleared to "" is reloaded from
        // preferences on every call.
        if (TextUtils.isEmpty(accessToken))
            accessToken = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("accessToken", "");

        return accessToken;
    }

    public int getAppid() {
        // appid is never persisted. It is -1 until setAppid runs on this instance, and it returns
        // to -1 once the instance is replaced.
        return appid;
    }

    public String getAuthorize() {
        if (TextUtils.isEmpty(authorize))
            authorize = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("authorize");

        return authorize;
    }

    public String getBirth() {
        if (TextUtils.isEmpty(birthday))
            birthday = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("birthday", "");

        return birthday;
    }

    public String getEmail() {
        if (TextUtils.isEmpty(email))
            email = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("email", "");

        return email;
    }

    public int getGender() {
        // Trace: the field starts at 0, so the first call reads preferences. With no stored value
        // it caches -1, and later calls skip the read. A stored 0 instead triggers a read on every
        // call.
        if (gender == 0)
            gender = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getInt("gender", -1);

        return gender;
    }

    public String getHeadUrl() {
        if (TextUtils.isEmpty(headUrl))
            headUrl = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("headUrl", "");

        return headUrl;
    }

    public int getIsLog() {
        // islog starts at -1 from the constructor, so the first call always reads "isLog". A
        // stored negative value is re-read on every call.
        if (islog < 0) islog = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getInt("isLog");

        return islog;
    }

    public String getLoginAccount() {
        if (TextUtils.isEmpty(loginAccount))
            loginAccount = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("loginAccount", "");

        return loginAccount;
    }

    public int getNetVersion() {
        if (netVersion < 0)
            netVersion = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getInt("netversion");

        return netVersion;
    }

    public String getNickName() {
        if (TextUtils.isEmpty(nickName))
            nickName = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("nickname", "");

        return nickName;
    }

    public String getPhnixToken() {
        if (TextUtils.isEmpty(phnixToken))
            phnixToken = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("phnixToken");

        return phnixToken;
    }

    public String getPhone() {
        if (TextUtils.isEmpty(phone))
            phone = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("phone", "");

        return phone;
    }

    public String getRefresh_token() {
        if (TextUtils.isEmpty(refresh_token))
            refresh_token = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("refresh_token");

        return refresh_token;
    }

    public XLinkService.UserInfoResponse getResponse() {

        return response;
    }

    public String getShowUpdate() {
        if (TextUtils.isEmpty(showUpdate))
            showUpdate = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("showupdate", "");

        return showUpdate;
    }

    public ArrayList<String> getTagList() {

        // Values are joined with "/-/". A stored "a/-/b/-/" gives [a, b], because split drops
        // trailing empties. An empty store gives an empty list, and a tag containing "/-/"
        // comes back split into pieces.
        if (null == tagList) {
            tagList = new ArrayList<>();
            String stored = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("tagList", "");
            String[] array = stored.split("/-/");
            // The isEmpty check is needed because "".split("/-/") returns one empty element, which
            // would otherwise become a single blank tag.
            if (!TextUtils.isEmpty(stored)) for (String s : array) tagList.add(s);
        }

        return tagList;
    }

    /**
     * Builds a new XLinkUser on each call from four getters, any of which may reload from
     * preferences. The result is not cached, so later token changes need a new call.
     */
    public XLinkUser getUser() {
        XLinkUser user = new XLinkUser();
        user.setUid(getUser_id());
        user.setAccessToken(getAccessToken());
        user.setRefreshToken(getRefresh_token());
        user.setAuthString(getAuthorize());

        return user;
    }

    public int getUser_id() {
        // After clearUserInfo the stored string is "-1", and with no entry the default "-2" is
        // parsed. Either way user_id stays at or below 0, so each call reads again until
        // setUser_id stores a positive id. The id is kept as text, hence this parseInt and the
        // user_id+"" in setUser_id.
        if (user_id <= 0) {
            user_id = Integer.parseInt(SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("user_id", "-2"));
        }

        return user_id;
    }

    public String getWechatId() {
        if (TextUtils.isEmpty(wechatId))
            wechatId = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("wechatid", "");

        return wechatId;
    }

    public String getWechatName() {
        if (TextUtils.isEmpty(wechatName))
            wechatName = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("wechatName", "");

        return wechatName;
    }

    public String getphnixUserID() {
        if (TextUtils.isEmpty(phnixUserID))
            phnixUserID = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("phnixUserID");

        return phnixUserID;
    }

    public void setAcceptPolicy(int policy) {
        // As in every persisted setter, the preference write comes before the field update. The
        // value therefore outlives a replacement of the instance, unless clearUserInfo overwrites
        // its key.
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveInteger("acceptPolicy", policy);
        acceptPolicy = policy;
    }

    public void setAccessToken(String t) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("accessToken", t);
        accessToken = t;
    }

    public void setAppid(int id) {
        appid = id;
    }

    public void setAuthorize(String a) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("authorize", a);
        authorize = a;
    }

    public void setBirthday(String b) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("birthday", b);
        birthday = b;
    }

    public void setEmail(String e) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("email", e);
        email = e;
    }

    public void setEmpty() {
        // Only drops the shared instance. Unlike clearUserInfo it writes nothing to preferences,
        // so the next instance reloads the same stored account.
        instance = null;
    }

    public void setGender(int g) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveInteger("gender", g);
        gender = g;
    }

    public void setHeadUrl(String h) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("headUrl", h);
        headUrl = h;
    }

    public void setIsLog(int l) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveInteger("isLog", l);
        islog = l;
    }

    public void setLoginAccount(String a) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("loginAccount", a);
        loginAccount = a;
    }

    public void setNetVersion(int v) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveInteger("netversion", v);
        netVersion = v;
    }

    public void setNickName(String n) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("nickname", n);
        nickName = n;
    }

    public void setPhnixToken(String t) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("phnixToken", t);
        phnixToken = t;
    }

    public void setPhone(String p) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("phone", p);
        phone = p;
    }

    public void setRefresh_token(String r) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("refresh_token", r);
        refresh_token = r;
    }

    public void setResponse(XLinkService.UserInfoResponse response) {
        // response is kept only in memory and is lost when the instance is dropped.
        this.response = response;
    }

    public void setShowUpdate(String s) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("showupdate", s);
        showUpdate = s;
    }

    public void setTagList(ArrayList<String> tagList) {
        // A null list is stored as "", which later reads back as an empty list.
        if (tagList == null) tagList = new ArrayList<>();
        // Each tag gets the separator appended, so ["a", "b"] is stored as "a/-/b/-/" and an empty
        // list as "". The split in getTagList drops the trailing empty piece.
        StringBuilder sb = new StringBuilder();
        for (String tag : tagList) {
            sb.append(tag + "/-/");
        }

        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("tagList", sb.toString());
        // The passed list itself is cached, not a copy. Later edits to it change what getTagList
        // returns, but not the stored string until setTagList runs again.
        this.tagList = tagList;
    }

    public void setUser_id(int user_id) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("user_id",user_id+"");
        this.user_id = user_id;
    }

    public void setWechatId(String wechatId) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("wechatid", wechatId);
        this.wechatId = wechatId;
    }

    public void setWechatName(String wechatName) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("wechatName", wechatName);
        this.wechatName = wechatName;
    }

    public void setphnixUserID(String u) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("phnixUserID", u);
        phnixUserID = u;
    }
}
