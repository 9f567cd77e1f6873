package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.core.model.IXLinkTMLNotifyAttribute;
import cn.aldevia.sdk.v5.model.XDevice;

/**
 * 物模型属性上报的监听
 */
public interface XLinkTMLDeviceAttributeListener {

    /**
     * @param xDevice 设备管理器中已不存在该设备时为 null
     */
    void onDeviceAttributePublishNotify(XDevice xDevice, IXLinkTMLNotifyAttribute notify);
}
