package com.ralralio.homecontroller.utils;

/**
 * CRC-16/MODBUS checksum (reflected polynomial 0xA001, initial value 0xFFFF).
 */
public class CRC16 {

    private CRC16() {
    }

    /** The checksum of all the bytes, 0..0xFFFF. */
    public static int calcCrc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
