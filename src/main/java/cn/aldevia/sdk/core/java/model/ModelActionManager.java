/*
 * Static helpers that read ParseAction models out of a ByteBuffer and write PacketAction models
 * into one. Parsing builds each model by reflection and lets the model's own parse advance the
 * buffer, and the list readers repeat single-model parsing. Packing mirrors this:
 * getPacketListLength sums exactly what the matching packetModel2Buffer overload writes, skipping
 * the same nulls, so a caller can size a buffer first and then fill it.
 */
package cn.aldevia.sdk.core.java.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.XLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModelActionManager {
    @Nullable
    public static <T extends ParseAction> List<T> parseBuffer(
            @NotNull Class<T> modelClass, @NotNull ByteBuffer buffer, byte count) {
        // The byte count goes through ByteUtil.byteToInt before the int overload applies its count
        // <= 0 check.
        return parseBuffer(modelClass, buffer, ByteUtil.byteToInt(new byte[]{count}));
    }

    @Nullable
    public static <T extends ParseAction> List<T> parseBuffer(
            @NotNull Class<T> modelClass, @NotNull ByteBuffer buffer, int count) throws BufferUnderflowException {
        // An empty buffer or a non-positive count yields null rather than an empty list.
        if (!buffer.hasRemaining() || count <= 0) {
            return null;
        }
        List<T> list = new ArrayList<>();
        int i = 0;
        // Stops at count or when the buffer drains, so count 3 with bytes for only two models
        // gives a list of two. A model that cannot be instantiated still uses up a count slot. An
        // underflow inside a model's parse propagates, and the partial list is lost.
        while (i < count && buffer.hasRemaining()) {
            T model = parseBuffer(modelClass, buffer);
            if (model != null) {
                list.add(model);
            }
            i++;
        }
        return list;
    }

    @Nullable
    public static <T extends ParseAction> T parseBuffer(@NotNull Class<T> modelClass, @NotNull ByteBuffer buffer)
            throws BufferUnderflowException {
        if (buffer.hasRemaining()) {
            try {
                // Needs an accessible no-argument constructor; reflection failures are printed and
                // turn into null, while BufferUnderflowException from parse reaches the caller.
                T model = modelClass.newInstance();
                model.parse(buffer);
                return model;
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    public static <T extends ParseAction> List<T> parseBuffer2List(@NotNull Class<T> modelClass, @NotNull ByteBuffer buffer)
            throws BufferUnderflowException {
        if (buffer.hasRemaining()) {
            List<T> list = new ArrayList<>();
            T model;
            // Reads models back to back until the buffer is empty; a null model ends the loop, so
            // an uninstantiable class gives an empty list.
            while (buffer.hasRemaining() && (model = parseBuffer(modelClass, buffer)) != null) {
                list.add(model);
            }
            return list;
        }
        return null;
    }

    @Nullable
    public static <T extends ParseAction> T parseBytes(@NotNull Class<T> modelClass, @NotNull byte[] pack) {
        try {
            // Parses one model from the start of the array and ignores trailing bytes; an
            // underflow is logged with the bytes in hex, and null is returned.
            return parseBuffer(modelClass, ByteBuffer.wrap(pack));
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            XLog.e("Model", null, "parse bytes to be model fail: ", modelClass.getSimpleName(), "-->", ByteUtil.bytesToHex(pack));
        }
        return null;
    }

    public static void packetModel2Buffer(@NotNull ByteBuffer buffer, @Nullable List<? extends PacketAction> models) {
        if (models != null && models.size() > 0) {
            for (PacketAction model : models) {
                if (model != null) {
                    model.packet(buffer);
                }
            }
        }
    }

    public static int getPacketListLength(List<? extends PacketAction> models) {
        int payloadLen = 0;
        if (models != null && models.size() > 0) {
            for (PacketAction model : models) {
                if (model != null) {
                    // E.g. non-null models of 7 and 5 bytes give 12; null entries add nothing, as
                    // packetModel2Buffer writes nothing for them.
                    payloadLen += model.getPacketLength();
                }
            }
        }
        return payloadLen;
    }

    public static void packetModel2Buffer(@NotNull ByteBuffer buffer, @Nullable PacketAction... models) {
        if (models != null && models.length > 0) {
            for (PacketAction model : models) {
                if (model != null) {
                    model.packet(buffer);
                }
            }
        }
    }

    public static int getPacketListLength(PacketAction... models) {
        int payloadLen = 0;
        if (models != null && models.length > 0) {
            for (PacketAction model : models) {
                if (model != null) {
                    payloadLen += model.getPacketLength();
                }
            }
        }
        return payloadLen;
    }

    public static void packetModel2Buffer(@NotNull ByteBuffer buffer, @Nullable PacketAction model) {
        if (model != null) {
            model.packet(buffer);
        }
    }

    @NotNull
    public static byte[] packetModel2Bytes(@NotNull PacketAction model) {
        try {
            // The buffer is sized exactly to getPacketLength and its whole backing array is
            // returned, so packet must not write more than that; EMPTY_BYTES comes back only on
            // BufferUnderflowException.
            ByteBuffer buffer = ByteBuffer.allocate(model.getPacketLength());
            packetModel2Buffer(buffer, model);
            return buffer.array();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
        }
        return ByteUtil.EMPTY_BYTES;
    }
}
