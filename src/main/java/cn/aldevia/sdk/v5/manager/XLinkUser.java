/*
 * Holds the current user's id, access and refresh tokens, authorization string and expiry value,
 * and converts them to and from JSON through the transmit-model hooks. putJson writes the fields
 * under fixed keys and generateInstance reads the same keys back. Identity rests on the user id
 * alone, because the hash and field-equality hooks ignore every token.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.model.AbsTransmitModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 此类用于存取当前用户的信息
 */
public class XLinkUser extends AbsTransmitModel<XLinkUser>
{
    /**
     * Key names shared by putJson and generateInstance; renaming one breaks reading back JSON
     * written with the old name.
     */
    private static final String JSON_FIELD_USER_ID = "user_id";
    private static final String JSON_FIELD_AUTHORIZE = "authorize";
    private static final String JSON_FIELD_ACCESS_TOKEN = "access_token";
    private static final String JSON_FIELD_REFRESH_TOKEN = "refresh_token";
    private static final String JSON_FIELD_EXPIRE_IN = "expire_in";

    private String mAccessToken;
    private String mAuthString;
    private int mExpiredTime;
    private String mRefreshToken;
    private int mUid;

    public XLinkUser(){

    }

    @Override
    public int generateHashCode(int hashcode) {
        // The passed-in hashcode is ignored, so two users with the same id hash alike whatever
        // their tokens.
        return mUid;
    }

    public String getAccessToken()
    {
        return mAccessToken;
    }

    public int getAppId() {
       // Returns the same value as getUid.
       return mUid;
    }

    public String getAuthString()
    {
        return mAuthString;
    }

    public int getExpiredTime()
    {
        return mExpiredTime;
    }

    public String getRefreshToken()
    {
        return mRefreshToken;
    }

    public int getUid()
    {
        return mUid;
    }

    @Override
    public void putJson(@NotNull JsonBuilder json)
    {
        // Writes under the same keys generateInstance reads, so output from this method can be
        // parsed back into a user with the same fields.
        json.put(JSON_FIELD_ACCESS_TOKEN, StringUtil.wrapEmptyString(mAccessToken))
            .put(JSON_FIELD_REFRESH_TOKEN, StringUtil.wrapEmptyString(mRefreshToken))
            .put(JSON_FIELD_AUTHORIZE, StringUtil.wrapEmptyString(mAuthString))
            .put(JSON_FIELD_EXPIRE_IN, StringUtil.wrapEmptyString(mExpiredTime))
            .put(JSON_FIELD_USER_ID, StringUtil.wrapEmptyString(mUid));
    }

    public void setAccessToken(String accessToken)
    {
        // Access token and auth string pass through wrapEmptyString, while setRefreshToken stores
        // its argument as given.
        mAccessToken = StringUtil.wrapEmptyString(accessToken);
    }

    public void setAuthString(String authString)
    {
        mAuthString = StringUtil.wrapEmptyString(authString);
    }

    public void setExpiredTime(int expiredTime)
    {
        mExpiredTime = expiredTime;
    }

    public void setRefreshToken(String refresh_token)
    {
        mRefreshToken = refresh_token;
    }

    public void setUid(int uid)
    {
        mUid = uid;
    }

    /**
     * 如果要使用此构造方法，请改用其他方法设置内部的变量
     */
    @Deprecated
    public XLinkUser(@NotNull String jsonStr) throws IllegalArgumentException
    {
        // Fills the fields through the inherited updateModel instead of the setters.
        updateModel(jsonStr);
    }

    @Override
    public void copy(@NotNull XLinkUser newModel, @NotNull XLinkUser oldModel, boolean diff) {
        // Copies every field from oldModel into newModel; the diff flag is not consulted.
        newModel.mAccessToken = oldModel.mAccessToken;
        newModel.mRefreshToken = oldModel.mRefreshToken;
        newModel.mAuthString = oldModel.mAuthString;
        newModel.mUid = oldModel.mUid;
        newModel.mExpiredTime = oldModel.mExpiredTime;
    }

    @NotNull
    @Override
    public XLinkUser generateInstance(@Nullable JSONObject json) {
        XLinkUser user = new XLinkUser();
        if (json != null) {
            // user_id is read with getInt while the other keys use opt methods, so only the id is
            // read strictly; a null json gives a user with default field values.
            user.mUid = json.getInt(JSON_FIELD_USER_ID);
            user.mAccessToken = json.optString(JSON_FIELD_ACCESS_TOKEN);
            user.mRefreshToken = json.optString(JSON_FIELD_REFRESH_TOKEN);
            user.mAuthString = json.optString(JSON_FIELD_AUTHORIZE);
            user.mExpiredTime = json.optInt(JSON_FIELD_EXPIRE_IN);
        }
        return user;
    }

    @Override
    public boolean isFieldEquals(@NotNull XLinkUser target) {
        // Token differences are ignored, so equal ids count as equal fields.
        return target.mUid == mUid;
    }

}
