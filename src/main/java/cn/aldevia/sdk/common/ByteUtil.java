package cn.aldevia.sdk.common;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Byte helpers of the packet protocol. Multi-byte values are big-endian, as ByteBuffer writes
 * them; bit 0 is the lowest bit.
 */
public final class ByteUtil {
    public static final byte[] EMPTY_BYTES = new byte[0];

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteUtil() {
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    public static int getBytesLength(byte[] bytes) {
        return bytes == null ? 0 : bytes.length;
    }

    public static short getBytesLengthForShort(byte[] bytes) {
        return (short) getBytesLength(bytes);
    }

    /**
     * Writes the bytes; null writes nothing.
     */
    public static void putBytes(ByteBuffer buffer, byte[] bytes) {
        if (bytes != null) {
            buffer.put(bytes);
        }
    }

    /**
     * Reads len bytes; a length of 0 or less reads none.
     */
    public static byte[] getBytes(ByteBuffer buffer, int len) {
        if (len <= 0) {
            return EMPTY_BYTES;
        }
        byte[] bytes = new byte[len];
        buffer.get(bytes);
        return bytes;
    }

    /**
     * Reads all remaining bytes.
     */
    public static byte[] getBytes(ByteBuffer buffer) {
        return getBytes(buffer, buffer.remaining());
    }

    public static short getShortIfBufferExist(ByteBuffer buffer) {
        return buffer.remaining() >= 2 ? buffer.getShort() : 0;
    }

    public static byte getByteIfBufferExist(ByteBuffer buffer) {
        return buffer.remaining() >= 1 ? buffer.get() : 0;
    }

    /**
     * The next byte without moving past it, or 0 at the end of the buffer.
     */
    public static int getByteWithResetIfBufferExist(ByteBuffer buffer) {
        return buffer.remaining() >= 1 ? buffer.get(buffer.position()) : 0;
    }

    public static void putIntList(ByteBuffer buffer, List<Integer> values) {
        if (values != null) {
            for (Integer value : values) {
                buffer.putInt(value);
            }
        }
    }

    public static void putIntArray(ByteBuffer buffer, int[] values) {
        if (values != null) {
            for (int value : values) {
                buffer.putInt(value);
            }
        }
    }

    /**
     * Reads up to count ints, fewer if the buffer ends first.
     */
    public static List<Integer> getIntListIfBufferExist(ByteBuffer buffer, int count) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < count && buffer.remaining() >= 4; i++) {
            list.add(buffer.getInt());
        }
        return list;
    }

    public static int[] getIntArrayIfBufferExist(ByteBuffer buffer, int count) {
        List<Integer> list = getIntListIfBufferExist(buffer, count);
        int[] values = new int[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i);
        }
        return values;
    }

    /**
     * The bytes as ints, four bytes each; trailing bytes short of four are dropped.
     */
    public static int[] byteToIntArray(byte[] bytes) {
        if (bytes == null) {
            return new int[0];
        }
        return getIntArrayIfBufferExist(ByteBuffer.wrap(bytes), bytes.length / 4);
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    public static String byteToHex(byte b) {
        return bytesToHex(new byte[]{b});
    }

    /**
     * Upper or lower case hex of even length; null or empty gives no bytes.
     *
     * @throws IllegalArgumentException on other text
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.isEmpty()) {
            return EMPTY_BYTES;
        }
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /**
     * Like hexToBytes, but null for null, empty or invalid text.
     */
    public static byte[] hexToBytesNullDefault(String hex) {
        if (hex == null || hex.isEmpty()) {
            return null;
        }
        try {
            return hexToBytes(hex);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static byte setBit(byte value, int index, boolean set) {
        return (byte) setBit((int) value, index, set);
    }

    public static int setBit(int value, int index, boolean set) {
        return set ? value | (1 << index) : value & ~(1 << index);
    }

    public static boolean getBit(byte value, int index) {
        return getBit((int) value, index);
    }

    public static boolean getBit(int value, int index) {
        return (value & (1 << index)) != 0;
    }

    public static byte intSubLastByte(int value) {
        return (byte) value;
    }

    public static short intSubLastShort(int value) {
        return (short) value;
    }

    public static int longSubLastInt(long value) {
        return (int) value;
    }

    public static int unshortToInt(short value) {
        return value & 0xFFFF;
    }

    public static long unintToLong(int value) {
        return value & 0xFFFFFFFFL;
    }

    /**
     * The bytes (at most the first four) as an unsigned big-endian number: {0x01, 0x02} is 258.
     */
    public static int byteToInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < bytes.length && i < 4; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * The first two bytes as a big-endian short.
     */
    public static short byteToShort(byte[] bytes) {
        return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }

    public static byte[] intToByte(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    public static byte[] shortToByte(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /**
     * Writes the short into dest at offset.
     */
    public static void shortToByte(byte[] dest, int offset, short value) {
        dest[offset] = (byte) (value >> 8);
        dest[offset + 1] = (byte) value;
    }

    public static byte[] sliceByteArray(byte[] bytes, int offset, int length) {
        return Arrays.copyOfRange(bytes, offset, offset + length);
    }

    /**
     * The 16-byte MD5 digest, or null for null input.
     */
    public static byte[] digestMD5(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
