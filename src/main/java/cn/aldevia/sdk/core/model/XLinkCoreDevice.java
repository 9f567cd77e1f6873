/*
 * Models one device with two groups of state: cloud-side fields (id, name, activation, firmware
 * and MCU versions, role, authority, gateway link) and local protocol fields (protocol version,
 * key exchange length, encrypt type, DH type, supported flags, bound flag). The MAC and product id
 * live in a MacPidHelper, which also supplies the device tag. Equality and hashing use only that
 * helper, so two instances with the same MAC and product id count as the same device. putJson and
 * generateInstance form the JSON round trip: putJson takes the pairing session id and key out of
 * CoreDeviceHelper, and generateInstance registers them again with XLinkCoreDeviceManager.
 * mergeCoreDeviceCloudField and mergeWithCoreDevice each copy one of the two field groups from
 * another instance, while copy transfers all of them.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 简单设备实体类
 */

public class XLinkCoreDevice extends AbsTransmitModel<XLinkCoreDevice> implements CoreDeviceContact.XLinkDeviceReader, CoreDeviceContact.XLinkDeviceWriter<XLinkCoreDevice> {

	/**
	 * Keys shared by putJson and generateInstance. Changing a value changes the key on both sides,
	 * so JSON written under the old key is no longer read back.
	 */
	public static final String JSON_FIELD_ACTIVE_CODE = "active_code";
	public static final String JSON_FIELD_ACTIVE_DATE = "active_date";

	public static final String JSON_FIELD_AUTHORITY = "authority";

	public static final String JSON_FIELD_AUTHORIZE_CODE = "authorize_code";

	public static final String JSON_FIELD_FIRMWARE_VERSION = "firmware_version";

	public static final String JSON_FIELD_FIRMWARE_MOD = "firmware_mod";

	public static final String JSON_FIELD_ID = "id";
	public static final String JSON_FIELD_IS_ACTIVE = "is_active";

	public static final String JSON_FIELD_IS_ONLINE = "is_online";

	public static final String JSON_FIELD_LAST_LOGIN = "last_login";

	public static final String JSON_FIELD_MAC = "mac";

	public static final String JSON_FIELD_MCU_VERSION = "mcu_version";
	public static final String JSON_FIELD_MCU_MOD = "mcu_mod";

	public static final String JSON_FIELD_NAME = "name";

	public static final String JSON_FIELD_ROLE = "role";

	public static final String JSON_FIELD_SN = "sn";
	public static final String JSON_FIELD_SOFT_INIT_DATE = "soft_init_date";

	public static final String JSON_FIELD_SUBSCRIBE_DATE = "subscribe_date";
	public static final String JSON_FIELD_PRODUCT_ID = "product_id";
	public static final String JSON_FIELD_SUPPORT_FLAG = "supported_flag";

	public static final String JSON_FIELD_PAIRING_KEY = "pairing_key";
	public static final String JSON_FIELD_PAIRING_ID = "pairing_id";
	public static final String JSON_FIELD_SOURCE = "source";

	/**
	 * The constant name and the JSON key are spelled differently; only the string value
	 * "is_gateway_device" reaches the JSON.
	 */
	public static final String JSON_FIELD_IS_GATEAWY_DEVICE = "is_gateway_device";
	public static final String JSON_FIELD_GATEWAY_ID = "gateway_id";
	/**
	 * Cloud-reported fields are public and are assigned directly by generateInstance, copy and
	 * mergeCoreDeviceCloudField, bypassing the fluent setters.
	 */
	public String mActiveCode;

	public String mActiveDate;
	public String mAuthority;
	public String mAuthorizeCode;
	/**
	 * The DH type is neither written by putJson nor read by generateInstance; it moves between
	 * instances only through mergeWithCoreDevice and copy.
	 */
	private int mDHType;

	public int mDeviceId;
	public String mDeviceName;
	public int mDeviceType;
	public String mFirmwareMod;
	public String mFirmwareVersion;
	public int mGatewayId;
	public boolean mIsActive;
	public boolean mIsGatewayDevice;
	public boolean mIsOnline;
	public String mLastLogin;
	public String mMcuMod;
	public String mMcuVersion;
	/**
	 * Protocol version, key exchange length and encrypt type are also absent from the putJson
	 * keys; only the last two show up, in toString.
	 */
	public byte mProtocolVersion;
	private short mMaxKeyExchangeParamLength;
	private byte mSuppertedEncryptType;
	/**
	 * putJson writes this through StringUtil.wrapEmptyString, and generateInstance reads it back
	 * by applying ByteUtil.hexToBytes to the string value.
	 */
	private byte[] mSupportedFlag;
	public int mRole;
	public String mSN;
	/**
	 * Serialized under the "source" key, not under a key named after subscription.
	 */
	private int mSubscriptionSource;
	public String mSubscribedDate;

	public String mSoftInitDate;

	/**
	 * Final, so it is never replaced. setMacAddress, setProductId, setMac and both merge methods
	 * mutate this one object, and equals and generateHashCode read only it.
	 */
	public final MacPidHelper mMacPidHelper;

	/**
	 * Neither the Wi-Fi version nor the bound flag is part of putJson. The Wi-Fi version appears
	 * only in toString, and the bound flag travels only through mergeWithCoreDevice and copy.
	 */
	public int mWifiVersion;
	public boolean mBound;

	public XLinkCoreDevice(@NotNull final String json) throws IllegalArgumentException {
		// As a final field the helper must be assigned in every constructor; here it is set before
		// updateModel runs, so anything that call does with the helper finds it initialized.
		mMacPidHelper = new MacPidHelper();
		updateModel(json);
	}

	public XLinkCoreDevice() {
		mMacPidHelper = new MacPidHelper();
	}

	@Override
	public boolean equals(final Object obj) {
		// Requires the exact same runtime class via CommonUtil.isClassEquals, then compares only
		// the MAC/product id helper; name, id and every other field are ignored.
		if (!CommonUtil.isClassEquals(getClass(), obj)) {
			return false;
		}
		final XLinkCoreDevice other = (XLinkCoreDevice) obj;
		return mMacPidHelper.equals(other.mMacPidHelper);
	}

	@Override
	public int generateHashCode(final int oldHashCode) {
		// Ignores oldHashCode and returns the helper's hash, which keeps it consistent with
		// equals, since equals also looks only at the helper.
		return mMacPidHelper.hashCode();
	}

	@Override
	public String getActiveCode() {
		return mActiveCode;
	}

	@Override
	public String getActiveDate() {
		return mActiveDate;
	}

	@Override
	public String getAuthority() {
		return mAuthority;
	}

	@Override
	public String getAuthorizeCode() {
		return mAuthorizeCode;
	}

	public int getDHType() {
		return mDHType;
	}

	@Override
	public int getDeviceId() {
		return mDeviceId;
	}

	@Override
	public String getDeviceName() {
		return mDeviceName;
	}

	@NotNull
	@Override
	public String getDeviceTag() {
		return mMacPidHelper.getDeviceTag();
	}

	@Deprecated
	public int getDeviceType() {
		return mDeviceType;
	}

	@Override
	public String getFirmwareMod() {
		return mFirmwareMod;
	}

	@Override
	public String getFirmwareVersion() {
		return mFirmwareVersion;
	}

	@Override
	public int getGatewayId() {
		return mGatewayId;
	}

	@Override
	public String getLastLogin() {
		return mLastLogin;
	}

	/**
	 * 获取 mac bytes
	 */
	public byte[] getMac() {
		return mMacPidHelper.getMac();
	}

	/**
	 * 字符串类型的 mac 地址
	 */
	@NotNull
	@Override
	public String getMacAddress() {
		return mMacPidHelper.getMacAddress();
	}

	public short getMaxKeyExchangeParamLength() {
		return mMaxKeyExchangeParamLength;
	}

	@Override
	public String getMcuMod() {
		return mMcuMod;
	}

	@Override
	public String getMcuVersion() {
		return mMcuVersion;
	}

	@NotNull
	@Override
	public String getProductId() {
		return mMacPidHelper.getProductId();
	}

	public byte getProtocolVersion() {
		return mProtocolVersion;
	}

	@Override
	public int getRole() {
		return mRole;
	}

	@Override
	public String getSN() {
		return mSN;
	}

	@Override
	public String getSoftInitDate() {
		return mSoftInitDate;
	}

	@Override
	public String getSubscribedDate() {
		return mSubscribedDate;
	}

	@Override
	public int getSubscriptionSource() {
		return mSubscriptionSource;
	}

	public byte getSuppertedEncryptType() {
		return mSuppertedEncryptType;
	}

	public byte[] getSupportedFlag() {
		return mSupportedFlag;
	}

	public int getWifiVersion() {
		return mWifiVersion;
	}

	@Override
	public boolean isActive() {
		return mIsActive;
	}

	public boolean isBound() {
		return mBound;
	}

	@Override
	public boolean isGatewayDevice() {
		return mIsGatewayDevice;
	}

	@Override
	public boolean isOnline() {
		return mIsOnline;
	}

	/**
	 * Copies the cloud-side fields from another instance; a null argument or the instance itself
	 * is a no-op. The online flag, the subscription source and all local protocol fields are left
	 * untouched, so a cloud merge does not reset protocol state.
	 */
	public void mergeCoreDeviceCloudField(final XLinkCoreDevice coreDevice) {
		if (coreDevice == this) {
			return;
		}

		if (coreDevice != null) {
			mMacPidHelper.setMacAddress(coreDevice.mMacPidHelper.getMacAddress());
			mMacPidHelper.setProductId(coreDevice.mMacPidHelper.getProductId());
			mDeviceId = coreDevice.mDeviceId;
			mDeviceName = coreDevice.mDeviceName;
			mIsActive = coreDevice.mIsActive;
			mActiveDate = coreDevice.mActiveDate;
			mLastLogin = coreDevice.mLastLogin;
			mActiveCode = coreDevice.mActiveCode;
			mAuthorizeCode = coreDevice.mAuthorizeCode;
			mMcuMod = coreDevice.mMcuMod;
			mMcuVersion = coreDevice.mMcuVersion;
			mFirmwareMod = coreDevice.mFirmwareMod;
			mFirmwareVersion = coreDevice.mFirmwareVersion;
			mRole = coreDevice.mRole;
			mAuthority = coreDevice.mAuthority;
			mSN = coreDevice.mSN;
			mSubscribedDate = coreDevice.mSubscribedDate;
			mSoftInitDate = coreDevice.mSoftInitDate;
			mIsGatewayDevice = coreDevice.mIsGatewayDevice;
			mGatewayId = coreDevice.mGatewayId;
		}
	}

	/**
	 * Copies the local protocol fields plus the MAC and product id from another instance; a null
	 * argument or the instance itself is a no-op. Cloud fields such as name, role and firmware
	 * versions are not touched.
	 */
	public void mergeWithCoreDevice(final XLinkCoreDevice coreDevice) {
		if (coreDevice == this) {
			return;
		}

		if (coreDevice != null) {
			mMacPidHelper.setMacAddress(coreDevice.mMacPidHelper.getMacAddress());
			mMacPidHelper.setProductId(coreDevice.mMacPidHelper.getProductId());
			setDeviceType(coreDevice.getDeviceType());
			setBound(coreDevice.isBound());
			setProtocolVersion(coreDevice.getProtocolVersion());
			setMaxKeyExchangeParamLength(coreDevice.getMaxKeyExchangeParamLength());
			setSuppertedEncryptType(coreDevice.getSuppertedEncryptType());
			setSupportedFlag(coreDevice.getSupportedFlag());
			setDHType(coreDevice.getDHType());
			// A zero device id never overwrites a known one. If this instance holds 1001 and the
			// source holds 0, the id stays 1001; a nonzero source id such as 2002 replaces it.
			if (coreDevice.getDeviceId() != 0) {
				setDeviceId(coreDevice.getDeviceId());
			}
		}
	}

	@Override
	public void putJson(@NotNull final JsonBuilder builder) {
		// The pairing session is looked up by MAC in CoreDeviceHelper rather than held on this
		// object. The short id is widened to an int here, and generateInstance parses that int and
		// cuts it back to a short with ByteUtil.intSubLastShort.
		final int loginSessionId = ByteUtil.unshortToInt(CoreDeviceHelper.getPairingSessionId(getMacAddress()));
		final byte[] loginSessionKey = CoreDeviceHelper.getPairingSessionKey(getMacAddress());
		// Most values pass through StringUtil.wrapEmptyString. The MAC and product id go in
		// straight from the helper, and the pairing key is written as hex so generateInstance can
		// decode it with hexToBytes.
		builder.put(JSON_FIELD_SUBSCRIBE_DATE, StringUtil.wrapEmptyString(mSubscribedDate))
				.put(JSON_FIELD_IS_ACTIVE, StringUtil.wrapEmptyString(mIsActive))
				.put(JSON_FIELD_ROLE, StringUtil.wrapEmptyString(mRole))
				.put(JSON_FIELD_LAST_LOGIN, StringUtil.wrapEmptyString(mLastLogin))
				.put(JSON_FIELD_FIRMWARE_MOD, StringUtil.wrapEmptyString(mFirmwareMod))
				.put(JSON_FIELD_ACTIVE_CODE, StringUtil.wrapEmptyString(mActiveCode))
				.put(JSON_FIELD_ACTIVE_DATE, StringUtil.wrapEmptyString(mActiveDate))
				.put(JSON_FIELD_IS_ONLINE, StringUtil.wrapEmptyString(mIsOnline))
				.put(JSON_FIELD_MCU_VERSION, StringUtil.wrapEmptyString(mMcuVersion))
				.put(JSON_FIELD_FIRMWARE_VERSION, StringUtil.wrapEmptyString(mFirmwareVersion))
				.put(JSON_FIELD_SOURCE, StringUtil.wrapEmptyString(mSubscriptionSource))
				.put(JSON_FIELD_MAC, mMacPidHelper.getMacAddress())
				.put(JSON_FIELD_MCU_MOD, StringUtil.wrapEmptyString(mMcuMod))
				.put(JSON_FIELD_PRODUCT_ID, mMacPidHelper.getProductId())
				.put(JSON_FIELD_NAME, StringUtil.wrapEmptyString(mDeviceName))
				.put(JSON_FIELD_AUTHORIZE_CODE, StringUtil.wrapEmptyString(mAuthorizeCode))
				.put(JSON_FIELD_ID, StringUtil.wrapEmptyString(mDeviceId))
				.put(JSON_FIELD_AUTHORITY, StringUtil.wrapEmptyString(mAuthority))
				.put(JSON_FIELD_SOFT_INIT_DATE, StringUtil.wrapEmptyString(mSoftInitDate))
				.put(JSON_FIELD_SN, StringUtil.wrapEmptyString(mSN))
				.put(JSON_FIELD_PAIRING_ID, StringUtil.wrapEmptyString(loginSessionId))
				.put(JSON_FIELD_PAIRING_KEY, ByteUtil.bytesToHex(loginSessionKey))
				.put(JSON_FIELD_SUPPORT_FLAG, StringUtil.wrapEmptyString(mSupportedFlag))
				.put(JSON_FIELD_IS_GATEAWY_DEVICE, StringUtil.wrapEmptyString(mIsGatewayDevice))
				.put(JSON_FIELD_GATEWAY_ID, StringUtil.wrapEmptyString(mGatewayId));
	}

	public void setBound(final boolean mBound) {
		this.mBound = mBound;
	}

	public void setDHType(final int DHType) {
		mDHType = DHType;
	}

	public void setDeviceType(final int deviceType) {
		mDeviceType = deviceType;
	}

	/**
	 * Converts the bytes to a hex string and stores that string through the helper.
	 */
	@Deprecated
	public void setMac(final byte[] newMac) {
		mMacPidHelper.setMacAddress(ByteUtil.bytesToHex(newMac));
	}

	public void setMaxKeyExchangeParamLength(final short maxKeyExchangeParamLength) {
		mMaxKeyExchangeParamLength = maxKeyExchangeParamLength;
	}

	public void setProtocolVersion(final byte protocolVersion) {
		mProtocolVersion = protocolVersion;
	}

	public void setSuppertedEncryptType(final byte suppertedEncryptType) {
		mSuppertedEncryptType = suppertedEncryptType;
	}

	public void setSupportedFlag(final byte[] supportFlag) {
		mSupportedFlag = supportFlag;
	}

	public void setWifiVersion(final int wifiVersion) {
		mWifiVersion = wifiVersion;
	}

	@Override
	public String toString() {
		// Starts from the same output as putJson, including its pairing session lookup by MAC,
		// then adds three protocol fields that putJson leaves out.
		final JsonBuilder jb = new JsonBuilder();
		putJson(jb);
		jb.put("wifiVersion", StringUtil.wrapEmptyString(mWifiVersion))
				.put("maxKeyExchangeParamLength", StringUtil.wrapEmptyString(mMaxKeyExchangeParamLength))
				.put("supportedEncryptType", StringUtil.wrapEmptyString(mSuppertedEncryptType));
		return jb.toString();
	}

	@Override
	public void copy(@NotNull final XLinkCoreDevice target, @NotNull final XLinkCoreDevice source, final boolean deep) {
		// Assigns every field directly rather than through setters, including the helper's
		// internal MAC bytes, MAC string, product id and device tag. Arrays such as the supported
		// flag and MAC bytes are shared by reference, and the deep flag does not change what is
		// copied.
		target.mWifiVersion = source.mWifiVersion;
		target.mProtocolVersion = source.mProtocolVersion;
		target.mDeviceType = source.mDeviceType;
		target.mBound = source.mBound;
		target.mMaxKeyExchangeParamLength = source.mMaxKeyExchangeParamLength;
		target.mSuppertedEncryptType = source.mSuppertedEncryptType;
		target.mDHType = source.mDHType;
		target.mSupportedFlag = source.mSupportedFlag;
		target.mDeviceId = source.mDeviceId;
		target.mDeviceName = source.mDeviceName;
		target.mIsActive = source.mIsActive;
		target.mActiveDate = source.mActiveDate;
		target.mIsOnline = source.mIsOnline;
		target.mLastLogin = source.mLastLogin;
		target.mActiveCode = source.mActiveCode;
		target.mAuthorizeCode = source.mAuthorizeCode;
		target.mMcuMod = source.mMcuMod;
		target.mMcuVersion = source.mMcuVersion;
		target.mFirmwareMod = source.mFirmwareMod;
		target.mFirmwareVersion = source.mFirmwareVersion;
		target.mRole = source.mRole;
		target.mAuthority = source.mAuthority;
		target.mSN = source.mSN;
		target.mSubscriptionSource = source.mSubscriptionSource;
		target.mSubscribedDate = source.mSubscribedDate;
		target.mSoftInitDate = source.mSoftInitDate;
		target.mIsGatewayDevice = source.mIsGatewayDevice;
		target.mGatewayId = source.mGatewayId;
		target.mMacPidHelper.mMac = source.mMacPidHelper.mMac;
		target.mMacPidHelper.mMacAddress = source.mMacPidHelper.mMacAddress;
		target.mMacPidHelper.mProductId = source.mMacPidHelper.mProductId;
		target.mMacPidHelper.mDeviceTag = source.mMacPidHelper.mDeviceTag;
	}

	@NotNull
	@Override
	public XLinkCoreDevice generateInstance(@Nullable final JSONObject json) {
		// A null JSON returns a freshly constructed device with none of the fields below filled.
		final XLinkCoreDevice device = new XLinkCoreDevice();
		if (json != null) {
			device.mSubscribedDate = json.optString(JSON_FIELD_SUBSCRIBE_DATE);
			// Passes true as the fallback to CommonUtil.convertObject2Boolean, whereas is_online
			// and is_gateway_device are read with optBoolean.
			device.mIsActive = CommonUtil.convertObject2Boolean(json.opt(JSON_FIELD_IS_ACTIVE), true);
			device.mRole = json.optInt(JSON_FIELD_ROLE);
			device.mLastLogin = json.optString(JSON_FIELD_LAST_LOGIN);
			device.mFirmwareMod = json.optString(JSON_FIELD_FIRMWARE_MOD);
			device.mActiveCode = json.optString(JSON_FIELD_ACTIVE_CODE);
			device.mActiveDate = json.optString(JSON_FIELD_ACTIVE_DATE);
			device.mIsOnline = json.optBoolean(JSON_FIELD_IS_ONLINE);
			device.mMcuVersion = json.optString(JSON_FIELD_MCU_VERSION);
			device.mFirmwareVersion = json.optString(JSON_FIELD_FIRMWARE_VERSION);
			device.mSubscriptionSource = json.optInt(JSON_FIELD_SOURCE);
			device.mMcuMod = json.optString(JSON_FIELD_MCU_MOD);
			device.mDeviceName = json.optString(JSON_FIELD_NAME);
			device.mAuthorizeCode = json.optString(JSON_FIELD_AUTHORIZE_CODE);
			device.mDeviceId = json.optInt(JSON_FIELD_ID);
			device.mAuthority = json.optString(JSON_FIELD_AUTHORITY);
			device.mSoftInitDate = json.optString(JSON_FIELD_SOFT_INIT_DATE);
			device.mSN = json.optString(JSON_FIELD_SN);
			device.mSupportedFlag = ByteUtil.hexToBytes(json.optString(JSON_FIELD_SUPPORT_FLAG));
			device.mIsGatewayDevice = json.optBoolean(JSON_FIELD_IS_GATEAWY_DEVICE);
			device.mGatewayId = json.optInt(JSON_FIELD_GATEWAY_ID);

			// The MAC and product id are read with getString instead of the opt methods. They are
			// set through the setters so that they land in the helper.
			device.setMacAddress(json.getString(JSON_FIELD_MAC));
			device.setProductId(json.getString(JSON_FIELD_PRODUCT_ID));

			// The pairing session is registered only when both the id and key strings are
			// non-empty. The id must be a decimal number, because Integer.parseInt otherwise
			// throws NumberFormatException. Registration is keyed by the MAC set just above, so
			// this block must stay after setMacAddress.
			final String pairId = json.optString(JSON_FIELD_PAIRING_ID);
			final String pairKey = json.optString(JSON_FIELD_PAIRING_KEY);
			if (StringUtil.isAllNotEmpty(pairId, pairKey)) {
				final short loginPartnerId = ByteUtil.intSubLastShort(Integer.parseInt(pairId));
				final byte[] loginPartnerKey = ByteUtil.hexToBytes(pairKey);
				XLinkCoreDeviceManager.getInstance().generatePairingSessionForCloud(device.getMacAddress(), loginPartnerId, loginPartnerKey);
			}
		}

		return device;
	}

	@Override
	public boolean isFieldEquals(@NotNull XLinkCoreDevice newModel) {
		// Uses the same rule as equals, comparing only the MAC/product id helper, but without the
		// class check.
		return newModel.mMacPidHelper.equals(this.mMacPidHelper);
	}

	@Override
	public XLinkCoreDevice setActiveCode(final String activeCode) {
		mActiveCode = activeCode;
		return this;
	}

	@Override
	public XLinkCoreDevice setActiveDate(final String activeDate) {
		mActiveDate = activeDate;
		return this;
	}

	@Override
	public XLinkCoreDevice setAuthority(final String authority) {
		mAuthority = authority;
		return this;
	}

	@Override
	public XLinkCoreDevice setAuthorizeCode(final String activeCode) {
		mAuthorizeCode = activeCode;
		return this;
	}

	@Override
	public XLinkCoreDevice setDeviceId(final int deviceId) {
		mDeviceId = deviceId;
		return this;
	}

	@Override
	public XLinkCoreDevice setDeviceName(final String deviceName) {
		mDeviceName = deviceName;
		return this;
	}

	@Override
	public XLinkCoreDevice setFirmwareMod(final String firmwareMod) {
		mFirmwareMod = firmwareMod;
		return this;
	}

	@Override
	public XLinkCoreDevice setFirmwareVersion(final String firmwareMod) {
		mFirmwareVersion = firmwareMod;
		return this;
	}

	@Override
	public XLinkCoreDevice setGatewayId(final int gatewayId) {
		mGatewayId = gatewayId;
		return this;
	}

	@Override
	public XLinkCoreDevice setIsActive(final boolean isActive) {
		mIsActive = isActive;
		return this;
	}

	@Override
	public XLinkCoreDevice setIsGatewayDevice(final boolean isGatewayDevice) {
		mIsGatewayDevice = isGatewayDevice;
		return this;
	}

	@Override
	public XLinkCoreDevice setIsOnline(final boolean isOnline) {
		mIsOnline = isOnline;
		return this;
	}

	@Override
	public XLinkCoreDevice setLastLogin(final String lastLogin) {
		mLastLogin = lastLogin;
		return this;
	}

	@Override
	public XLinkCoreDevice setMacAddress(@NotNull final String macAddress) {
		mMacPidHelper.setMacAddress(macAddress);
		return this;
	}

	@Override
	public XLinkCoreDevice setMcuMod(final String mcuMod) {
		mMcuMod = mcuMod;
		return this;
	}

	@Override
	public XLinkCoreDevice setMcuVersion(final String mcuVersion) {
		mMcuVersion = mcuVersion;
		return this;
	}

	@Override
	public XLinkCoreDevice setProductId(@NotNull final String productId) {
		mMacPidHelper.setProductId(productId);
		return this;
	}

	@Override
	public XLinkCoreDevice setRole(final int role) {
		mRole = role;
		return this;
	}

	@Override
	public XLinkCoreDevice setSN(final String sn) {
		mSN = sn;
		return this;
	}

	@Override
	public XLinkCoreDevice setSoftIniDate(final String softIniDate) {
		mSoftInitDate = softIniDate;
		return this;
	}

	@Override
	public XLinkCoreDevice setSubscribedDate(final String subscribedDate) {
		mSubscribedDate = subscribedDate;
		return this;
	}

	@Override
	public XLinkCoreDevice setSubscriptionSource(final int source) {
		mSubscriptionSource = source;
		return this;
	}
}
