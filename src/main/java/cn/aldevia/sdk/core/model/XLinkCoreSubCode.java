package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.JsonBuilder;

import jf.d_2;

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

	@d_2
	public String getMacAddress() {
		return macAddress;
	}

	@d_2
	public String getProductId() {
		return productId;
	}

	@d_2
	public byte[] getSubCode() {
		return subCode;
	}

	public void setExpiredTime(final int expiredTime) {
		this.expiredTime = expiredTime;
	}

	public void setMacAddress(@d_2 final String macAddress) {
		this.macAddress = macAddress;
	}

	public void setProductId(@d_2 final String productId) {
		this.productId = productId;
	}

	public void setSubCode(@d_2 final byte[] subCode) {
		this.subCode = subCode;
	}

	@Override
	public String toString() {
		return new JsonBuilder()
				.putBytesToHex("subCode", subCode)
				.put("expiredTime", expiredTime)
				.put("macAddress", macAddress)
				.put("productId", productId)
				.toString();
	}
}
