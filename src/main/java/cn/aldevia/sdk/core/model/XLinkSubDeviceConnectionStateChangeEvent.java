package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;

/**
 * A sub device's connection state as its gateway reports it (gateway event type 3).
 */
public class XLinkSubDeviceConnectionStateChangeEvent {
    public byte macLen;
    public byte[] mac;

    public byte connectionState;

    @Override
    public String toString() {
        return "{mac:" + ByteUtil.bytesToHex(mac) + ",connectionState:" + connectionState + '}';
    }
}
