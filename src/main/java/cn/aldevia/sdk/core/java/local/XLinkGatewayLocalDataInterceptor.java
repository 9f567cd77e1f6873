package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.SubDeviceOperationFrame;
import cn.aldevia.sdk.v5.manager.XLinkGatewayLocalDataListernImpl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local data in a gateway set-up. On a gateway's session topics
 * ($xlink/gateway/{session_id}/...) it reads gateway events (packet type 32), pass-through data
 * (type 0x66) and, on .../subdevice/sync, the data point syncs of sub devices the gateway relays;
 * everything else goes the way of XLinkCoreLocalDataInterceptor.
 */
public class XLinkGatewayLocalDataInterceptor extends XLinkCoreLocalDataInterceptor {
    private static final String TAG = "XLinkGatewayLocalDataInterceptor";

    /**
     * Group 1 is the session id of "$xlink/gateway/{session_id}/..." or
     * "$xlink/gateway/session/{session_id}/...".
     */
    private static final Pattern GATEWAY_SESSION_PATTERN = Pattern.compile("gateway/(?:session/)?(\\w+)/");

    private final XLinkGatewayLocalDataListernImpl mGatewayListener;

    public XLinkGatewayLocalDataInterceptor(XLinkGatewayLocalDataListernImpl gatewayListener, CoreLocalDataListener listener) {
        super(listener);
        mGatewayListener = gatewayListener;
    }

    @Override
    public boolean handleDataFromLocalDevice(String topic, byte[] data) {
        Matcher matcher = GATEWAY_SESSION_PATTERN.matcher(topic);
        if (!topic.startsWith("$xlink/gateway/") || !matcher.find()) {
            return super.handleDataFromLocalDevice(topic, data);
        }
        String sessionId = matcher.group(1);
        byte[] payload = decrpyData(sessionId, data);
        if (payload == null || payload.length < 2) {
            XLog.w(TAG, null, "invalid gateway data on topic: ", topic);
            return false;
        }
        if (topic.endsWith("/subdevice/sync")) {
            SubDeviceOperationFrame frame = ModelActionManager.parseBytes(SubDeviceOperationFrame.class, payload);
            return frame != null && handleLocalSyncFromDevice(frame.getSessionId(), frame.payload);
        }
        String gatewayTag = XLinkCoreDeviceManager.getInstance().getDeviceTagBySessionId(sessionId);
        return mGatewayListener.onGatewayData(gatewayTag, payload);
    }
}
