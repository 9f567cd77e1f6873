package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Value type of a data point. The number is the type code carried on the wire and in JSON, the
 * same numbering as the REST data point types.
 * <p>
 * Values are held as Boolean (BOOL), Byte (BYTE), Short (SHORT, USHORT), Integer (INT, UINT),
 * Float, String and byte[]. Numbers travel big-endian in 1 (BOOL, BYTE), 2 (SHORT, USHORT) or
 * 4 (INT, UINT, FLOAT) bytes, a STRING as its UTF-8 bytes and a BYTE_ARRAY as it is.
 */
public enum DataPointValueType {
    BOOL(1, 1),
    BYTE(2, 1),
    SHORT(3, 2),
    INT(4, 4),
    FLOAT(5, 4),
    STRING(6, 0),
    BYTE_ARRAY(7, 0),
    USHORT(8, 2),
    UINT(9, 4);

    private final int mValue;
    /**
     * Byte width of a number, 0 for the variable-length STRING and BYTE_ARRAY.
     */
    private final int mWidth;

    DataPointValueType(int value, int width) {
        mValue = value;
        mWidth = width;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * @return the type with this code, or null for an unknown code
     */
    @Nullable
    public static DataPointValueType fromValue(int value) {
        for (DataPointValueType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * Brings a value to this type's Java class: a Number of any class is narrowed to the type's
     * width, a Boolean counts as 1 or 0, a String is parsed for the number types and read as hex
     * for BYTE_ARRAY. Null stays null.
     *
     * @throws NumberFormatException if a String does not hold a number of a number type
     */
    @Nullable
    public Object convert(@Nullable Object value) {
        if (value == null) {
            return null;
        }
        switch (this) {
            case BOOL:
                if (value instanceof Boolean) {
                    return value;
                }
                if (value instanceof String) {
                    String s = ((String) value).trim();
                    return "true".equalsIgnoreCase(s) || (!"false".equalsIgnoreCase(s) && toNumber(s).doubleValue() != 0);
                }
                return toNumber(value).doubleValue() != 0;
            case BYTE:
                return toNumber(value).byteValue();
            case SHORT:
            case USHORT:
                return toNumber(value).shortValue();
            case INT:
            case UINT:
                return toNumber(value).intValue();
            case FLOAT:
                return toNumber(value).floatValue();
            case STRING:
                return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value);
            case BYTE_ARRAY:
            default:
                if (value instanceof byte[]) {
                    return value;
                }
                return ByteUtil.hexToBytes(String.valueOf(value));
        }
    }

    @NotNull
    private static Number toNumber(@NotNull Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        String s = String.valueOf(value).trim();
        // Whole numbers go through Long so that an unsigned 32-bit value keeps its bits.
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return Double.parseDouble(s);
        }
    }

    /**
     * Encodes a value of this type for the wire. Null gives an empty array.
     */
    @NotNull
    public byte[] toBytes(@Nullable Object value) {
        Object v = convert(value);
        if (v == null) {
            return ByteUtil.EMPTY_BYTES;
        }
        switch (this) {
            case STRING:
                return ((String) v).getBytes(StandardCharsets.UTF_8);
            case BYTE_ARRAY:
                return (byte[]) v;
            case BOOL:
                return new byte[]{(byte) ((Boolean) v ? 1 : 0)};
            default:
                long bits = this == FLOAT ? Float.floatToIntBits((Float) v) : ((Number) v).longValue();
                byte[] bytes = new byte[mWidth];
                for (int i = mWidth - 1; i >= 0; i--) {
                    bytes[i] = (byte) bits;
                    bits >>= 8;
                }
                return bytes;
        }
    }

    /**
     * Decodes a value of this type. A number shorter or longer than the type's width is read
     * big-endian from all its bytes and then narrowed, so an empty number reads as 0.
     */
    @NotNull
    public Object fromBytes(@Nullable byte[] bytes) {
        if (bytes == null) {
            bytes = ByteUtil.EMPTY_BYTES;
        }
        switch (this) {
            case STRING:
                return new String(bytes, StandardCharsets.UTF_8);
            case BYTE_ARRAY:
                return bytes;
            default:
                long bits = 0;
                for (byte b : bytes) {
                    bits = (bits << 8) | (b & 0xFF);
                }
                if (this == FLOAT) {
                    return Float.intBitsToFloat((int) bits);
                }
                if (this == BOOL) {
                    return bits != 0;
                }
                return convert(bits);
        }
    }
}
