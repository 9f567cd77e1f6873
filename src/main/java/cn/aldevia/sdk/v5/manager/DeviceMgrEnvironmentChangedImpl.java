/*
 * Reacts to network changes. When Wi-Fi is available it refreshes the local UDP broadcast address.
 * It then posts a delayed network-change message (id 102, carrying the net state) to the handler,
 * where DeviceMgrHandleActionImpl does the rest.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.common.handler.XMessageable;
import cn.aldevia.sdk.core.java.xlinkpro.XLinkUdpServerManager;
import cn.aldevia.sdk.v5.base.XLinkEnvironmentNotifyHelper;
import cn.aldevia.sdk.v5.listener.XLinkEnvironmentChangedListener;

/**
 * 环境变更事件处理类
 */
class DeviceMgrEnvironmentChangedImpl implements XLinkEnvironmentChangedListener {
    /**
     * When null, network changes only update the broadcast address and nothing is queued.
     */
    public XHandlerable mHandler; // 响应消息的执行器

    public DeviceMgrEnvironmentChangedImpl(XHandlerable handler) {
        mHandler = handler;
    }

    @Override
    public void onNetworkChanged(int netState) {

        //添加网络发生变化的消息
        XMessageable msg = null;
        if (XLinkEnvironmentNotifyHelper.getInstance().isWifiAvailable(netState)) {

            // The old broadcast address is read before updateLocalAddress so the log can show both
            // the previous and the new value.
            String broadcastAddress =
                    XLinkUdpServerManager.getInstance().getLocalBroadcastAddress();
            XLinkUdpServerManager.getInstance().updateLocalAddress();
            XLog.d("XLinkEnvironmentChangedListener", null, "broadcast address changed from [", broadcastAddress, "] to [",
                    XLinkUdpServerManager.getInstance().getLocalBroadcastAddress(), "]");
        }

        if (this.mHandler != null) {
            msg = XLinkHandlerHelper.getInstance()
                    .getMessageable(102, netState);

            // Removing pending 102 messages first debounces bursts: if the network flips three
            // times within 500 ms, only the last state is handled, 500 ms after the final change.
            mHandler.removeXMessages(102);
            mHandler.sendXMessageDelayed(msg,
                    500L);
        }

    }
}
