package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.core.model.XLinkDeviceEvent;
import cn.aldevia.sdk.v5.model.XDevice;

import java.util.List;

/**
 * 设备上报事件的监听
 */
public interface XLinkDeviceEventListener {

    /**
     * @param fromWhere 事件来源，1 为局域网
     */
    void onDeviceEventNotify(XDevice xDevice, List<XLinkDeviceEvent> events, int fromWhere);
}
