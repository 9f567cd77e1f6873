/*
 * Carries a raw device event (type code, length and payload bytes) and turns the payload into a
 * typed model on demand. parseEvent picks a model class from the type code and passes the bytes to
 * ModelActionManager.parseBytes. parseFrame2DeviceEvent returns that result only when it is an
 * instance of the class the caller asked for. Nothing is cached, so each call parses the bytes
 * again.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.ParseAction;
import cn.aldevia.sdk.core.java.model.local.FirmwareReportUpgradeResult;
import cn.aldevia.sdk.core.java.model.local.FirmwareReportVersion;
import cn.aldevia.sdk.core.java.model.local.FirmwareUpgradeTaskRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkDeviceEvent {
    public static final int TYPE_FIRMWARE_CHECK_UPGRADE_TASK = 1;
    public static final int TYPE_FIRMWARE_REPORT_UPGRADE_RESULT = 2;
    public static final int TYPE_FIRMWARE_REPORT_VERSION = 3;
    /**
     * Stored as given; the parsing path reads only type and value, never len.
     */
    public int len;
    public int type;
    public byte[] value;

    public XLinkDeviceEvent(int type, int len, byte[] value) {
        this.type = type;
        this.len = len;
        this.value = value;
    }

    @Nullable
    private ParseAction parseEvent() {
        if (this.type == TYPE_FIRMWARE_CHECK_UPGRADE_TASK) {
            return ModelActionManager.parseBytes(FirmwareUpgradeTaskRequest.class, this.value);
        }
        if (this.type == TYPE_FIRMWARE_REPORT_UPGRADE_RESULT) {
            return ModelActionManager.parseBytes(FirmwareReportUpgradeResult.class, this.value);
        }
        // Any type code other than the three constants yields null, with no attempt to parse.
        if (this.type != TYPE_FIRMWARE_REPORT_VERSION) {
            return null;
        }
        return ModelActionManager.parseBytes(FirmwareReportVersion.class, this.value);
    }

    @Nullable
    public <T> T parseFrame2DeviceEvent(@NotNull Class<T> clazz) {
        ParseAction deviceEvent = parseEvent();
        // isInstance is false for null, so an unknown type or a class mismatch returns null
        // instead of throwing. The cast below is unchecked but is guarded by this test.
        if (clazz.isInstance(deviceEvent)) {
            return (T) deviceEvent;
        }
        return null;
    }
}
