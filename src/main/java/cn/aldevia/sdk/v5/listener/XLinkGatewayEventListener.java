/*
 * Receives the parsed event list of one gateway together with the fromWhere source code.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.core.model.XLinkGatewayEvent;
import cn.aldevia.sdk.v5.model.XDevice;

import java.util.List;

/**
 * 网关事件的监听
 */
public interface XLinkGatewayEventListener {

    void onGatewayEventNotify(XDevice gateway, List<XLinkGatewayEvent> events, int fromWhere);
}
