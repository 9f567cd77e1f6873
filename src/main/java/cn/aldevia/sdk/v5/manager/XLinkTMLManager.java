/*
 * Singleton that fans TML notifications out to registered listeners on a handler thread and
 * forwards TML report-event subscription calls to the local and cloud MQTT client managers. init
 * must run first, because it builds the handler on the given looper and installs the action that
 * dispatches messages. handleDeviceTMLNotify fills in the device id where it can and posts the
 * notification; the handler action then looks the device up and calls either attribute listeners
 * or event listeners depending on the notification. Channel arguments are bit masks, with bit 1
 * for local and bit 2 for cloud.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.common.handler.XLooperable;
import cn.aldevia.sdk.common.handler.XMessageable;
import cn.aldevia.sdk.common.handler.XMsgHandleAction;
import cn.aldevia.sdk.core.java.mqtt.CloudMQTTClientManager;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTClientManager;
import cn.aldevia.sdk.core.model.IXLinkTMLNotify;
import cn.aldevia.sdk.core.model.TMLEventRegisterHolder;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkTMLEventSubscribedState;
import cn.aldevia.sdk.core.model.XLinkTMLNotify;
import cn.aldevia.sdk.v5.listener.XLinkTMLDeviceAttributeListener;
import cn.aldevia.sdk.v5.listener.XLinkTMLEventListener;
import cn.aldevia.sdk.v5.model.XDevice;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkTMLManager
{
    private static final String TAG = "XLinkDeviceTMLManager";

    /**
     * Copy-on-write lists let the handler thread iterate a snapshot while other threads add or
     * remove listeners without a ConcurrentModificationException; duplicates are kept, so a
     * listener added twice is called twice and one remove drops one copy.
     */
    private List<XLinkTMLDeviceAttributeListener> tmlListeners = new CopyOnWriteArrayList<>();
    private List<XLinkTMLEventListener> eventListeners = new CopyOnWriteArrayList<>();

    /**
     * Null until init runs, and handleDeviceTMLNotify depends on it.
     */
    private XHandlerable handler;

    private static final int MSG_NOTIFY_TML_NOTIFY = 110;

    public static final class Holder {
        /**
         * Created on the first getInstance call, when the JVM initializes this holder class once.
         */
        private static final XLinkTMLManager INSTANCE = new XLinkTMLManager();

        private Holder() {
        }
    }

    public static XLinkTMLManager getInstance() {
        return Holder.INSTANCE;
    }

    public void addXLinkDeviceTMLListener(XLinkTMLDeviceAttributeListener listener) {
        if (listener != null) {
            tmlListeners.add(listener);
        }
    }

    public void addXLinkEventTMLListener(XLinkTMLEventListener listener) {
        if (listener != null) {
            eventListeners.add(listener);
        }
    }

    /**
     * channel: 位1为局域网，位2为云端；局域网优先
     */
    public Collection<TMLEventRegisterHolder> checkTMLReportEventIfSubscribed(Collection<TMLEventRegisterHolder> holders, int channel) {
        // Local wins when both bits are set: channel 3 queries only the local manager, channel 2
        // only the cloud one, and channel 0 returns an empty set without querying either.
        if ((channel & 1) > 0)
            return LocalMQTTClientManager.getInstance().checkTMLReportEventIfSubscribed(holders);
        else if ((channel & 2) > 0)
            return CloudMQTTClientManager.getInstance().checkTMLReportEventIfSubscribed(holders);
        else
            return Collections.emptySet();
    }

    public void deinit() {
        // Clears only the listener lists; the handler stays, so notifications posted afterwards
        // are still processed but reach no listener.
        tmlListeners.clear();
        eventListeners.clear();
    }

    public void handleDeviceTMLNotify(IXLinkTMLNotify notify) {
        if (notify instanceof XLinkTMLNotify) {
            /**
             * 寻找到该设备的device id进行填充
             */
            XLinkTMLNotify n = (XLinkTMLNotify) notify;
            // Resolves the tag now so listeners receive the device id; if no device is known for
            // the tag, the notify keeps whatever id it already had.
            XLinkCoreDevice coreDev = XLinkDeviceManager.getInstance().getDevice(n.getDeviceTag());
            if (coreDev != null) {
                n.setDeviceId(coreDev.getDeviceId());
            }
        }
        // The MsgObject carries no device; the handler looks the device up again when the message
        // runs on the looper thread.
        XMessageable xMessageable = XLinkHandlerHelper.getInstance().getMessageable(MSG_NOTIFY_TML_NOTIFY, new MsgObject(null, notify));
        // Fails with a NullPointerException if init has not run, since handler is assigned only
        // there.
        handler.sendXMessage(xMessageable);
    }

    public void init(XLooperable looper) {
        this.handler = XLinkHandlerHelper.getInstance().getHandlerable(looper);
        handler.setXHandleMsgAction(new XMsgHandleAction() {
            @Override
            public boolean handleMessage(@NotNull XHandlerable handlerable, @NotNull XMessageable msg) {
                // Reaches the listener lists through the singleton, which is the same instance
                // this action was installed on.
                XLinkTMLManager me = XLinkTMLManager.getInstance();
                // Assumes each message on this handler carries a MsgObject; the message id is not
                // checked.
                MsgObject msgObj = (MsgObject) msg.getObj();
                if (msgObj.notify instanceof XLinkTMLNotify) {
                    /**
                     * tml属性或事件通知
                     */
                    XLinkTMLNotify notify = (XLinkTMLNotify) msgObj.notify;
                    // d is null when no device matches the tag, and the listeners are still called
                    // with that null.
                    XDevice d = XLinkDeviceManager.getInstance().getDevice(notify.getDeviceTag());
                    XLog.d(TAG, null, "device TML notify update for ", notify.getDeviceTag(), ", with device exist=", d != null, ", content = ", notify.getContent());
                    // Type 2 goes to event listeners and type 1 to attribute listeners; any other
                    // type is logged but delivered to no one.
                    switch (notify.getType()) {
                        case 2: {
                            for(XLinkTMLEventListener listener : me.eventListeners) {
                                listener.onEventReportNotify(d, notify);
                            }
                            break;
                        }
                        case 1: {
                            for(XLinkTMLDeviceAttributeListener listener : me.tmlListeners) {
                                listener.onDeviceAttributePublishNotify(d, notify);
                            }
                            break;
                        }
                    }
                } else if (msgObj.notify instanceof XLinkTMLEventSubscribedState) {
                    /**
                     * 事件订阅状态更新
                     */
                    XLinkTMLEventSubscribedState notify = (XLinkTMLEventSubscribedState) msgObj.notify;
                    XLog.d(TAG, null, "event TML notify update state = ", notify);
                    // Subscription-state changes go only to the event listeners.
                    for(XLinkTMLEventListener listener : me.eventListeners) {
                        listener.onEventSubscribedStateChanged(notify);
                    }
                }
                return false;
            }
        });
        XLinkHandlerHelper.getInstance().prepareLooperable(handler, handler.getXLooper());
    }

    public void registerTMLReportEventSubscriptionOnAllChannel(List<TMLEventRegisterHolder> eventRegisterHolders) {
        // Value 3 sets both bits, so the holders are registered with the local and the cloud
        // manager.
        registerTMLReportEventsSubscription(eventRegisterHolders, 3);
    }

    /**
     * 按通道注册TML事件订阅
     * @param eventRegisterHolders
     * @param channel 位1为局域网，位2为云端
     */
    public void registerTMLReportEventsSubscription(List<TMLEventRegisterHolder> eventRegisterHolders, int channel) {
        // Unlike the check method, the bits act independently here: each set bit sends the same
        // holders to that channel's manager, and channel 0 does nothing.
        if ((channel & 1) > 0)
            LocalMQTTClientManager.getInstance().registerTMLReportEventsSubscription(eventRegisterHolders);
        if ((channel & 2) > 0)
            CloudMQTTClientManager.getInstance().registerTMLReportEventsSubscription(eventRegisterHolders);
    }

    public void removeXLinkDeviceTMLListener(XLinkTMLDeviceAttributeListener listener) {
        if (listener != null) {
            tmlListeners.remove(listener);
        }
    }

    public void removeXLinkEventTMLListener(XLinkTMLEventListener listener) {
        if (listener != null) {
            eventListeners.remove(listener);
        }
    }

    public void unregisterTMLReportEventSubscriptionOnAllChannel(List<TMLEventRegisterHolder> eventRegisterHolders) {
        unregisterTMLReportEventsSubscription(eventRegisterHolders, 3);
    }

    /**
     * 按通道取消TML事件订阅
     * @param eventRegisterHolders
     * @param channel 位1为局域网，位2为云端
     */
    public void unregisterTMLReportEventsSubscription(List<TMLEventRegisterHolder> eventRegisterHolders, int channel) {
        // Mirrors registration: each set bit removes the holders from that channel's manager.
        if ((channel & 1) > 0)
            LocalMQTTClientManager.getInstance().unregisterTMLReportEventsSubscription(eventRegisterHolders);
        if ((channel & 2) > 0)
            CloudMQTTClientManager.getInstance().unregisterTMLReportEventsSubscription(eventRegisterHolders);
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private XLinkTMLManager() {
    }

    /**
     * Message payload posted by handleDeviceTMLNotify; the handler action reads only its notify
     * field.
     */
    public static class MsgObject
    {
        public XDevice device;
        public IXLinkTMLNotify notify;

        public MsgObject(@Nullable XDevice device, @NotNull IXLinkTMLNotify notify)
        {
            this.device = device;
            this.notify = notify;
        }
    }
}
