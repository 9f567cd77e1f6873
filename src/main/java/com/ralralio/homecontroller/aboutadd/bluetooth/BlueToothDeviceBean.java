/*
 * Wraps one scanned device together with its raw advertisement bytes and the pid chosen by the
 * scanner. The constructor immediately derives a display MAC from those bytes, so the bytes must
 * not be null.
 */
package com.ralralio.homecontroller.aboutadd.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.ralralio.homecontroller.utils.LogUtils;

public class BlueToothDeviceBean {
    private BluetoothDevice device;
    private byte[] bytes;
    private String deviceMac;
    private String pid;

    public BlueToothDeviceBean(BluetoothDevice device, byte[] bytes,String pid) {
        this.device = device;
        this.bytes = bytes;
        this.pid = pid;
        toXLinkMac();
    }


    // reads the MAC from the manufacturer-specific (0xFF) field of the advertisement record
    private void toXLinkMac() {
        StringBuffer macBuffer = new StringBuffer();
        int nextType;
        // The record is walked as a series of fields, each made of a length byte then a type byte.
        // Records of two bytes or fewer yield an empty MAC.
        if (bytes.length > 2) {
            int offset = 0;
            while (offset < bytes.length - 1) {
                int length = bytes[offset++] & 0xFF;
                nextType = bytes[offset++] & 0xFF;
                if (nextType == 0xFF) {
                    // Length counts the type byte plus the data, so the data runs from offset to
                    // offset-1+length. For example, with bytes
                    // {2,0x01,0x06,5,0xFF,'a','b','c','d'}, the first field is skipped to offset
                    // 3. The next field has length 5 and type 0xFF, so offset becomes 5 and macEnd
                    // is 9, which copies "abcd".
                    int macEnd = Math.min(offset -1 + length, bytes.length);
                    for (int i = offset - 1 + 1; i < macEnd; i++) {
                        macBuffer.append((char) bytes[i]);
                    }
                    break;
                } else {
                    // Skipping length-1 bytes from just past the type byte lands on the next
                    // field's length byte.
                    offset += (length - 1);
                }
            }
        }
        LogUtils.e("TAG", "toXLinkMac: macBuffer==" + macBuffer.toString());
        // The copied bytes are upper-cased, so the example gives "ABCD". The result is empty when
        // no 0xFF field exists.
        this.deviceMac = macBuffer.toString().toUpperCase();
    }

    public String bytesToHex(byte[] bArray) {
        // Each byte becomes two lowercase hex digits, with zero padding added, so 0x0A gives "0a".
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < bArray.length; i++) {
            String sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp);
        }
        return sb.toString();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getPid() {
        return pid;
    }
}
