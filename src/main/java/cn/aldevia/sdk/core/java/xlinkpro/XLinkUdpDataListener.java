package cn.aldevia.sdk.core.java.xlinkpro;

import org.jetbrains.annotations.NotNull;

/**
 * Implementations are called on the manager's own handler thread, and the boolean they return is
 * ignored.
 */
public interface XLinkUdpDataListener {

    /**
     *  处理 UDP 数据
     * @param packetType 类型
     * @param sourceIp 发送源IP
     * @param sourcePort 发送源端口
     * @param packetObj  TlvDeviceNotify ...
     */
    boolean handleUdpData(short packetType, @NotNull String sourceIp, int sourcePort, @NotNull Object packetObj);
}
