/*
 * Holds the result of one sub-device operation as public, length-prefixed raw byte fields. The
 * accessors and toString show the MAC as hex, and the PID and description as strings via
 * StringUtil.getStringEmptyDefault.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 子设备操作的结果对象
 */
public class XLinkSubDeviceOperationResultEvent {
    /**
     * The length bytes sit next to their arrays, but none of the methods here read them; they
     * convert the whole arrays.
     */
    public byte macLen;
    public byte[] mac;

    public byte pidLen;
    public byte[] pid;

    public byte operationType;

    public byte code;

    public byte descLen;
    public byte[] desc;

    @Override
    public String toString() {
        // Shows only the converted mac, pid and desc values, leaving out the three length bytes.
        return "{" +
                "mac:" + ByteUtil.bytesToHex(mac) +
                ",pid:" + StringUtil.getStringEmptyDefault(pid) +
                ",operationType:" + operationType +
                ",code:" + code +
                ",desc:" + StringUtil.getStringEmptyDefault(desc) +
                '}';
    }

    public String getMacAddress(){
        return ByteUtil.bytesToHex(mac);
    }

    public String getPid(){
        return StringUtil.getStringEmptyDefault(pid);
    }

    @NotNull
    public String getResultDesc(){
        return StringUtil.getStringEmptyDefault(desc);
    }
}
