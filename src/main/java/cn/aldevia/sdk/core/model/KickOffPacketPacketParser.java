package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.core.java.model.ModelActionManager;

import org.jetbrains.annotations.Nullable;

/**
 * Reads the KickOffPacket carried by a cloud system event of type 5.
 */
public class KickOffPacketPacketParser {

    /**
     * @return the packet, or null for null or too short bytes
     */
    @Nullable
    public static KickOffPacket parse(@Nullable byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return ModelActionManager.parseBytes(KickOffPacket.class, bytes);
    }
}
