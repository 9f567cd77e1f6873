package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.mqtt.CloudDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.XLinkCoreDataDispatcher;
import cn.aldevia.sdk.v5.manager.XLinkGatewayCloudDataListenerImpl;

/**
 * Gateway data pushed through the cloud on $s/{device_id}: gateway events (packet type 32) and
 * pass-through data (type 0x66). Replies to requests on that topic are left to their tasks.
 */
public class XLinkGatewayCloudDataInterceptor implements CloudDataInterceptor {

    private final XLinkGatewayCloudDataListenerImpl mListener;

    public XLinkGatewayCloudDataInterceptor(XLinkGatewayCloudDataListenerImpl listener) {
        mListener = listener;
    }

    @Override
    public boolean handleDataFromCloudDevice(int type, String topic, byte[] payload) {
        if (!topic.startsWith("$s/") || payload == null || payload.length < 2) {
            return false;
        }
        int deviceId = XLinkCoreDataDispatcher.getInstance().extractId(topic);
        if (deviceId == -1) {
            return false;
        }
        String gatewayTag = XLinkCoreSDK.getInstance().getDeviceTagByDeviceId(deviceId);
        return mListener.onGatewayData(gatewayTag, payload);
    }
}
