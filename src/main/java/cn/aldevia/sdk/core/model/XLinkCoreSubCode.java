/*
 * Holds a device's sub code bytes, expiry time, MAC address and product id, and renders them as
 * JSON in toString.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.JsonBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Sub 码 model
 */

public class XLinkCoreSubCode {
	/** 过期时间 */
	private int expiredTime;

	/** sub 码 */
	private byte[] subCode = ByteUtil.EMPTY_BYTES;

	private String macAddress = "";

	/** pid */
	private String productId="";

	public int getExpiredTime() {
		return expiredTime;
	}

	@NotNull
	public String getMacAddress() {
		return macAddress;
	}

	@NotNull
	public String getProductId() {
		return productId;
	}

	@NotNull
	public byte[] getSubCode() {
		return subCode;
	}

	public void setExpiredTime(final int expiredTime) {
		this.expiredTime = expiredTime;
	}

	public void setMacAddress(@NotNull final String macAddress) {
		this.macAddress = macAddress;
	}

	public void setProductId(@NotNull final String productId) {
		this.productId = productId;
	}

	public void setSubCode(@NotNull final byte[] subCode) {
		this.subCode = subCode;
	}

	@Override
	public String toString() {
		// The sub code is written as hex through putBytesToHex, and the other fields as plain
		// values.
		return new JsonBuilder()
				.putBytesToHex("subCode", subCode)
				.put("expiredTime", expiredTime)
				.put("macAddress", macAddress)
				.put("productId", productId)
				.toString();
	}
}
