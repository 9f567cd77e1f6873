/*
 * Upgrade result body with a result code, the firmware type and mod, current and original
 * versions, the identify code, and a task id after a 2-byte length. It has no header of its own:
 * packet and parse handle only these fields, and getPacketLength equals getPayloadLength.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * PackageName : cn.aldevia.sdk.core.java.model.local
 */
public class FirmwareReportUpgradeResult implements ParseAction, PacketAction {

    /**
     * Failure values 1 to 9 for code, while isSuccess treats 0 as success.
     */
    public static final byte CODE_FAIL_UNKNOWN = 1;//未知
    public static final byte CODE_FAIL_DOWNLOAD_FIRMWARE = 2;//下载固件失败
    public static final byte CODE_FAIL_VERIFY_FIRMWARE = 3;//固件校验失败
    public static final byte CODE_FAIL_FIRMWARE_SIZE_EXCEED_LIMIT = 4;//固件尺寸超限
    public static final byte CODE_FAIL_MCU_UPGRADE = 5;//mcu固件升级失败
    public static final byte CODE_FAIL_WIFI_UPGRADE = 6;//wifi固件升级失败
    public static final byte CODE_FAIL_TARGET_FIRMWARE_VERSION_NOT_MATCH = 7;//目标固件版本不匹配
    public static final byte CODE_FAIL_TARGET_FIRMWARE_TYPE_NOT_MATCH = 8;//目标固件类型不匹配
    public static final byte CODE_FAIL_TARGET_FIRMWARE_IDENTIFY_NOT_MATCH = 9;//目标固件标识码不匹配

    public byte code;
    public byte firmwareType;
    public byte mod;
    public short currentVersion;
    public short originalVersion;
    public int identifyCode;
    /**
     * parse reads this many taskId bytes, but getPayloadLength counts taskId's real length, so
     * keep the two equal before packing.
     */
    public short taskIdLen;
    public byte[] taskId;

    public boolean isSuccess() {
        return code == 0x00;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.put(code)
                .put(firmwareType)
                .put(mod)
                .putShort(currentVersion)
                .putShort(originalVersion)
                .putInt(identifyCode)
                .putShort(taskIdLen);
        ByteUtil.putBytes(buffer, taskId);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        code = buffer.get();
        firmwareType = buffer.get();
        mod = buffer.get();
        currentVersion = buffer.getShort();
        originalVersion = buffer.getShort();
        identifyCode = buffer.getInt();
        taskIdLen = buffer.getShort();
        taskId = ByteUtil.getBytes(buffer, taskIdLen);
    }

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public int getPayloadLength() {
        // 13 is the fixed part: code, firmwareType and mod (3), two versions (4), identifyCode (4)
        // and taskIdLen (2). Example: a 16-byte taskId gives 29.
        int payloadLength = 13;
        payloadLength += ByteUtil.getBytesLength(taskId);
        return payloadLength;
    }
}
