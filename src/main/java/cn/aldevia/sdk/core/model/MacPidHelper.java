/*
 * Keeps a device's mac in both string and byte form together with its product id, and derives a
 * device tag from the mac string and pid. That tag alone decides equality and hash codes. The
 * setters refresh the tag whenever they accept a value, so a changed mac or pid changes how the
 * object compares.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;

import java.io.Serializable;

public final class MacPidHelper implements Serializable {

    public byte[] mMac;
    public boolean isUTF8Byte = false;

    public String mProductId = "";
    public String mMacAddress = "";
    public String mDeviceTag = "";

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (CommonUtil.isClassEquals(MacPidHelper.class, obj)) {
            MacPidHelper macPidHelper = (MacPidHelper) obj;
            ret = StringUtil.equals(getDeviceTag(), macPidHelper.getDeviceTag());
        }
        return ret;
    }

    public String getDeviceTag() {
        return mDeviceTag;
    }

    public byte[] getMac() {
        return mMac;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getProductId() {
        return mProductId;
    }

    @Override
    public int hashCode() {
        return getDeviceTag().hashCode();
    }

    @Deprecated
    public void setMac(byte[] mac) {
        // Only the byte array changes here. After calling this directly, call updateMacAddress and
        // then updateDeviceTag to bring the string and tag in line.
        mMac = mac;
    }

    public void setMacAddress(String macAddress) {
        // Empty input is ignored, leaving the previous mac, bytes and tag unchanged.
        if (!StringUtil.isEmpty(macAddress)) {
            // Hex text is decoded to raw bytes. Anything else keeps its string bytes and sets
            // isUTF8Byte, so updateMacAddress later turns the bytes back the same way.
            if (StringUtil.isHexByteStr(macAddress)) {
                isUTF8Byte = false;
                setMac(ByteUtil.hexToBytes(macAddress));
            }
            else {
                // 非HEX格式的mac按字符串字节保存
                isUTF8Byte = true;
                setMac(StringUtil.getBytes(macAddress));
            }
            mMacAddress = macAddress;
            updateDeviceTag();
        }
    }

    public void setProductId(String productId) {
        if (!StringUtil.isEmpty(productId)) {
            mProductId = productId;
            updateDeviceTag();
        }
    }

    public void updateDeviceTag() {
        mDeviceTag = CoreDeviceHelper.generateDeviceTag(mMacAddress, mProductId);
    }

    /**
     * 由mac字节重新生成mac地址：HEX格式的mac转为HEX字符串，否则按字符串解码
     */
    public void updateMacAddress() {
        if(!isUTF8Byte) {
            mMacAddress = ByteUtil.bytesToHex(mMac);
        } else {
            mMacAddress = StringUtil.getStringEmptyDefault(mMac);
        }
    }
}
