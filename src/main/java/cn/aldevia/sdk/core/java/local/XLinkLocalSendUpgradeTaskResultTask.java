/*
 * Produces the single app-event frame that reports an upgrade task's outcome to a device, using
 * the sending flow of XLinkLocalSendAppEventTask. createEventFrames copies every builder field
 * into a FirmwareUpgradeTaskResult model, converting the task id and URL strings to bytes and the
 * long file size with ByteUtil.longSubLastInt. The serialized model becomes the payload of a frame
 * of type 0x02, which is returned as a one-element list.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.local.FirmwareUpgradeTaskResult;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XLinkLocalSendUpgradeTaskResultTask extends XLinkLocalSendAppEventTask {

    public static XLinkLocalSendUpgradeTaskResultTask.Builder newBuilder() {
        return new XLinkLocalSendUpgradeTaskResultTask.Builder();
    }

    @NotNull
    @Override
    public List<TLVFrameNewPacket> createEventFrames() {
        Builder builder = (Builder) getBuilder();

        FirmwareUpgradeTaskResult frameModel = new FirmwareUpgradeTaskResult()
                .setCode(builder.code)
                .setFirmwareType(builder.firmwareType)
                .setCurrentVersion(builder.currentVersion)
                .setTargetVersion(builder.targetVersion)
                .setIdentifyCode(builder.identifyCode)
                .setTaskId(StringUtil.getBytes(builder.taskId))
                .setDownloadUrl(StringUtil.getBytes(builder.url))
                .setFileMd5(builder.fileMd5)
                .setFileSize(ByteUtil.longSubLastInt(builder.fileSize));
        TLVFrameNewPacket frame = new TLVFrameNewPacket()
                .setFrameType((byte) 0x02)
                .setPayload(ModelActionManager.packetModel2Bytes(frameModel));

        return Collections.singletonList(frame);
    }

    /**
     * The parameter is typed as the base builder, but createEventFrames casts getBuilder() to this
     * class's Builder, so only that builder produces a working task.
     */
    private XLinkLocalSendUpgradeTaskResultTask(XLinkLocalSendAppEventTask.Builder builder) {
        super(builder);
    }

    public static class Builder extends XLinkLocalSendAppEventTask.Builder<XLinkLocalSendUpgradeTaskResultTask, Builder> {
        /**
         * Defaults to 0x01; every other field keeps Java's default of 0 or null unless its setter
         * is called.
         */
        private byte firmwareType = 0x01;
        private byte code;
        private short currentVersion;
        private short targetVersion;
        private int identifyCode;
        private long fileSize;
        private String url;
        private String taskId;
        private byte[] fileMd5;

        public Builder setCode(byte code) {
            this.code = code;
            return this;
        }

        /**
         * This is the only setter for currentVersion, despite its spelling.
         */
        public Builder setCurrentVeresion(short currentVersion) {
            this.currentVersion = currentVersion;
            return this;
        }

        public Builder setDownloadUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setFileMd5(byte[] fileMd5) {
            this.fileMd5 = fileMd5;
            return this;
        }

        public Builder setFileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public Builder setFirmwareType(byte firmwareType) {
            this.firmwareType = firmwareType;
            return this;
        }

        public Builder setIdentifyCode(int identifyCode) {
            this.identifyCode = identifyCode;
            return this;
        }

        public Builder setTargetVersion(short targetVersion) {
            this.targetVersion = targetVersion;
            return this;
        }

        public Builder setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        @Override
        public XLinkLocalSendUpgradeTaskResultTask build() {
            return new XLinkLocalSendUpgradeTaskResultTask(this);
        }
    }
}
