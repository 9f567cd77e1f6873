/*
 * Headerless result of an upgrade task query. The first byte is a code, and packet and parse go on
 * only when it equals FIRMWARE_RESULT_CODE_CHECK_VERSION_SUCCESS. The fields that follow are
 * firmware type, current version, identify code, task id, target version, file MD5, download URL
 * and file size, with each byte array after a 2-byte length. getPayloadLength branches the same
 * way, so set code before packing or measuring.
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
public class FirmwareUpgradeTaskResult implements ParseAction, PacketAction {

    /**
     * Values for code; only the success value is followed by the task fields.
     */
    public static final byte FIRMWARE_RESULT_CODE_CHECK_VERSION_SUCCESS = 0x01;//获取成功
    public static final byte FIRMWARE_RESULT_CODE_CHECK_VERSION_UNKNOWN_TYPE = 0x02;//未知的固件类型
    public static final byte FIRMWARE_RESULT_CODE_CHECK_VERSION_DEIVCE_NOT_EXIST = 0x03;//设备不存在
    public static final byte FIRMWARE_RESULT_CODE_CHECK_VERSION_NO_TASK = 0x04;//没有固件任务，设备不用升级


    public byte code;
    public byte firmwareType;
    public short currentVersion;
    public int identifyCode;
    /**
     * Each length field is filled by the matching setter from its array, and parse reads each
     * array using this length.
     */
    public short taskIdLen;
    public byte[] taskId;
    public short targetVersion;
    public short fileMd5Len;
    public byte[] fileMd5;
    public short downloadUrlLen;
    public byte[] downloadUrl;
    public int fileSize;

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.put(code);
        // Any other code ends the body right after the code byte.
        if (isSuccess()) {
            buffer.put(firmwareType)
                    .putShort(currentVersion)
                    .putInt(identifyCode)
                    .putShort(taskIdLen);
            ByteUtil.putBytes(buffer, taskId);
            buffer.putShort(targetVersion)
                    .putShort(fileMd5Len);
            ByteUtil.putBytes(buffer, fileMd5);
            buffer.putShort(downloadUrlLen);
            ByteUtil.putBytes(buffer, downloadUrl);
            buffer.putInt(fileSize);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        code = buffer.get();
        // On failure parse leaves the other fields unchanged, so a reused object keeps the values
        // from its previous contents.
        if (isSuccess()) {
            firmwareType = buffer.get();
            currentVersion = buffer.getShort();
            identifyCode = buffer.getInt();
            taskIdLen = buffer.getShort();
            taskId = ByteUtil.getBytes(buffer, taskIdLen);
            targetVersion = buffer.getShort();
            fileMd5Len = buffer.getShort();
            fileMd5 = ByteUtil.getBytes(buffer, fileMd5Len);
            downloadUrlLen = buffer.getShort();
            downloadUrl = ByteUtil.getBytes(buffer, downloadUrlLen);
            fileSize = buffer.getInt();
        }
    }

    public boolean isSuccess() {
        return code == FIRMWARE_RESULT_CODE_CHECK_VERSION_SUCCESS;
    }

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public int getPayloadLength() {
        // 1 for code. On success, 7 covers firmwareType, currentVersion and identifyCode; each
        // array adds its 2-byte length; targetVersion adds 2 and fileSize adds 4. Example: a
        // 16-byte taskId, 32-byte MD5 and 40-byte URL give 1 + 7 + 18 + 2 + 34 + 42 + 4 = 108.
        int payloadLength = 1;
        if (isSuccess()) {
            payloadLength += 7;
            payloadLength += 2 + ByteUtil.getBytesLength(taskId);
            payloadLength += 2;
            payloadLength += 2 + ByteUtil.getBytesLength(fileMd5);
            payloadLength += 2 + ByteUtil.getBytesLength(downloadUrl);
            payloadLength += 4;
        }
        return payloadLength;
    }

    /**
     * code decides whether any other field is packed or counted.
     */
    public FirmwareUpgradeTaskResult setCode(byte code) {
        this.code = code;
        return this;
    }

    public FirmwareUpgradeTaskResult setCurrentVersion(short currentVersion) {
        this.currentVersion = currentVersion;
        return this;
    }

    /**
     * Sets the array and its length together through getBytesLengthForShort, so the length written
     * matches the bytes; setFileMd5 and setTaskId work the same way.
     */
    public FirmwareUpgradeTaskResult setDownloadUrl(byte[] downloadUrl) {
        this.downloadUrl = downloadUrl;
        this.downloadUrlLen = ByteUtil.getBytesLengthForShort(downloadUrl);
        return this;
    }

    public FirmwareUpgradeTaskResult setFileMd5(byte[] fileMd5) {
        this.fileMd5 = fileMd5;
        this.fileMd5Len = ByteUtil.getBytesLengthForShort(fileMd5);
        return this;
    }

    public FirmwareUpgradeTaskResult setFileSize(int fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public FirmwareUpgradeTaskResult setFirmwareType(byte firmwareType) {
        this.firmwareType = firmwareType;
        return this;
    }

    public FirmwareUpgradeTaskResult setIdentifyCode(int identifyCode) {
        this.identifyCode = identifyCode;
        return this;
    }

    public FirmwareUpgradeTaskResult setTargetVersion(short targetVersion) {
        this.targetVersion = targetVersion;
        return this;
    }

    public FirmwareUpgradeTaskResult setTaskId(byte[] taskId) {
        this.taskId = taskId;
        this.taskIdLen = ByteUtil.getBytesLengthForShort(taskId);
        return this;
    }
}
