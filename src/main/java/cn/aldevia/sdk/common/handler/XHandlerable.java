package cn.aldevia.sdk.common.handler;

/**
 * Sends messages to its {@link XMsgHandleAction} on its loop's thread (an android.os.Handler).
 * Messages are delivered once {@link XLinkHandlerHelper#prepareLooperable} has bound it to its
 * loop; a message made with a Runnable runs that instead of the action.
 */
public interface XHandlerable {
    void setXHandleMsgAction(XMsgHandleAction action);

    XLooperable getXLooper();

    /**
     * False when the handler is not bound to a running loop.
     */
    boolean sendXMessage(XMessageable messageable);

    boolean sendXMessageDelayed(XMessageable messageable, long delayMillis);

    void removeXMessages(int msgId);

    boolean hasXMessage(int msgId);

    /**
     * Drops pending messages and unbinds from the loop.
     */
    void releaseXHandler();
}
