/*
 * Produces the single app-event frame that asks a device to trigger a firmware upgrade, using the
 * sending flow of XLinkLocalSendAppEventTask. createEventFrames reads the firmware type from the
 * builder and serializes a FirmwareTriggerUpgrade model. That model becomes the payload of a frame
 * of type 0x01, which is returned as a one-element list.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.local.FirmwareTriggerUpgrade;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XLinkLocalSendTriggerUpgradeTask extends XLinkLocalSendAppEventTask {

    public static XLinkLocalSendTriggerUpgradeTask.Builder newBuilder() {
        return new XLinkLocalSendTriggerUpgradeTask.Builder();
    }

    @NotNull
    @Override
    public List<TLVFrameNewPacket> createEventFrames() {
        Builder builder = (Builder) getBuilder();

        FirmwareTriggerUpgrade frameModel = new FirmwareTriggerUpgrade().setFirmwareType(builder.firmwareType);
        TLVFrameNewPacket frame = new TLVFrameNewPacket()
                .setFrameType((byte) 0x01)
                .setPayload(ModelActionManager.packetModel2Bytes(frameModel));

        // Collections.singletonList returns an immutable list of exactly this one frame.
        return Collections.singletonList(frame);
    }

    private XLinkLocalSendTriggerUpgradeTask(Builder builder) {
        super(builder);
    }

    public static class Builder extends XLinkLocalSendAppEventTask.Builder<XLinkLocalSendTriggerUpgradeTask, Builder> {
        /**
         * Defaults to 0x01 when setFirmwareType is not called.
         */
        private byte firmwareType = 0x01;

        public Builder setFirmwareType(byte firmwareType) {
            this.firmwareType = firmwareType;
            return this;
        }

        @Override
        public XLinkLocalSendTriggerUpgradeTask build() {
            return new XLinkLocalSendTriggerUpgradeTask(this);
        }
    }
}
