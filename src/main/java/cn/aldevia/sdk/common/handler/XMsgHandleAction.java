package cn.aldevia.sdk.common.handler;

/**
 * Handles the messages of an {@link XHandlerable}; returns whether it took the message.
 */
public interface XMsgHandleAction {
    boolean handleMessage(XHandlerable handlerable, XMessageable messageable);
}
