/*
 * Routes data arriving over the cloud connection. Event notifications are posted to a handler on
 * the given looper, converted there to EventNotify, and handed to XLinkCloudConnectionManager's
 * listeners. Data-point sync, TML notifications and system events are handled directly on the
 * calling thread. Sync updates the device found by its tag, and TML notifications go to
 * XLinkTMLManager. A type-5 system event whose payload parses to a kick-off packet with reason 1
 * triggers the user manager's single-sign kick-off.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.common.handler.XLooperable;
import cn.aldevia.sdk.common.handler.XMessageable;
import cn.aldevia.sdk.common.handler.XMsgHandleAction;
import cn.aldevia.sdk.core.model.IXLinkTMLNotify;
import cn.aldevia.sdk.core.model.KickOffPacket;
import cn.aldevia.sdk.core.model.KickOffPacketPacketParser;
import cn.aldevia.sdk.core.model.XLinkCoreEventNotify;
import cn.aldevia.sdk.core.model.XLinkCoreSysEvent;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.model.EventNotify;
import cn.aldevia.sdk.v5.model.XDevice;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XLinkCloudDataDispatcher {

    private static final String TAG = "XLinkCloudDataDispatcher";
    private static final int MSG_RECV_EVENT_NOTIFY = 101;
    private static final int MSG_RECV_TML_NOTIFY = 102;

    private XHandlerable mHandler;

    /**
     * Gets a handler for the looper and installs HandlerAction before preparing the looper, so the
     * handler has its message action in place before the looper is prepared.
     */
    public XLinkCloudDataDispatcher(XLooperable looperable) {
        mHandler = XLinkHandlerHelper.getInstance().getHandlerable(looperable);
        mHandler.setXHandleMsgAction(new HandlerAction());
        XLinkHandlerHelper.getInstance().prepareLooperable(mHandler, mHandler.getXLooper());
    }

    // dispatch event notify from cloud-device
    public void handleCloudEventFromCloudDevice(XLinkCoreEventNotify eventNotify) {
        if (null == eventNotify) {
            return;
        }

        // The event is queued rather than handled inline, so the listener callbacks run on the
        // handler's looper instead of the caller's thread.
        XMessageable message = XLinkHandlerHelper.getInstance().getMessageable(MSG_RECV_EVENT_NOTIFY, eventNotify);
        mHandler.sendXMessage(message);
    }

    // dispatch sync from cloud
    public void handleCloudSyncFromCloud(int deviceId, String vid, List<XLinkDataPoint> dataPoints) {
        // dataPoints must be non-null, because it is read for the log line before any check.
        XLog.d(TAG, "handleCloudSyncFromCloud dispatcher device id = " + deviceId + " with dps = "
                + Arrays.toString(dataPoints.toArray()));
        // The lookup uses the tag (vid), not deviceId. An unknown or null-mapped tag drops the
        // update silently.
        final XDevice xDevice = XLinkDeviceManager.getInstance().getDevice(vid);
        if (null != xDevice) {
            XLinkDataPointManager.getInstance().updateDataPoints(
                    xDevice, 2, dataPoints);
        }
    }

    // dispatch TML data notify from cloud-device
    public void handleCloudTMLDataNotifyFromCloudDevice(IXLinkTMLNotify tmlNotify) {
        if (null == tmlNotify) {
            return;
        }
        XLinkTMLManager.getInstance().handleDeviceTMLNotify(tmlNotify);
    }

    // dispatch sys event from Cloud-device
    public void handleSysEventFromCloudDevice(XLinkCoreSysEvent event) {
        // event must be non-null. Only a type-5 event whose payload parses and carries reason 1
        // causes a kick-off; every other event is ignored.
        if (event.matchEventType(5)) {
            KickOffPacket kickOffPacket = KickOffPacketPacketParser.parse(event.eventPayload);
            if (null != kickOffPacket) {
                if (kickOffPacket.reason == 1) {
                    XLog.d(TAG, "[warning]-------- recv cloud kick off event: "
                            + ByteUtil.bytesToHex(event.eventPayload));
                    XLinkUserManager.getInstance().singleSignKickOff();
                }
            }
        }
    }

    /**
     * Runs on the handler's looper and returns true for every message id, including unknown ones.
     */
    public static class HandlerAction implements XMsgHandleAction {

        private HandlerAction() {
        }

        @Override
        public boolean handleMessage(@NotNull XHandlerable handlerable, @NotNull XMessageable msg) {
            switch (msg.getMsgId()) {
                case MSG_RECV_EVENT_NOTIFY: {
                    XLinkCoreEventNotify coreEventNotify = (XLinkCoreEventNotify) msg.getObj();
                    // Copies the five fields from the core notify into a new EventNotify, sharing
                    // the same payload reference.
                    EventNotify eventNotify = new EventNotify();
                    eventNotify.messageType = coreEventNotify.messageType;
                    eventNotify.payload = coreEventNotify.payload;
                    eventNotify.fromType = coreEventNotify.fromType;
                    eventNotify.fromId = coreEventNotify.fromId;
                    eventNotify.notifyFlags = coreEventNotify.notifyFlags;
                    // The short read from the payload is used only to build the log line.
                    short code = ByteUtil.byteToShort(coreEventNotify.payload);
                    XLog.d(TAG, "EventNotify:" + StringUtil.getStringEmptyDefault(
                            eventNotify.payload, 2, code));
                    XLinkCloudConnectionManager.getInstance().handleEventNotify(eventNotify);
                }
                // Reached for unknown ids and by fall-through from the event case, so both return
                // true.
                default:
                    return true;
            }
        }
    }
}
