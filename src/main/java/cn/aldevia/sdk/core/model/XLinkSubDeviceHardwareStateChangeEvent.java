package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;

/**
 * A sub device's hardware state as its gateway reports it (gateway event type 6). States 0 and 1
 * count as online.
 */
public class XLinkSubDeviceHardwareStateChangeEvent {
    public byte macLen;
    public byte[] mac;

    public byte pidLen;
    public byte[] pid;

    public byte deviceState;

    public String getMacAddress() {
        return ByteUtil.bytesToHex(mac);
    }

    public String getPid() {
        return StringUtil.getStringEmptyDefault(pid);
    }

    @Override
    public String toString() {
        return "{mac:" + ByteUtil.bytesToHex(mac) + ",pid:" + getPid() + ",deviceState:" + deviceState + '}';
    }
}
