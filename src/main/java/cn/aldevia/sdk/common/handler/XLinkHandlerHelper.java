/*
 * Wraps android.os Looper, Handler and Message behind the SDK's loop, handler and message
 * interfaces. A loop comes from getMainLooperable or newIndependentLooperable, and getHandlerable
 * makes a handler for it. That handler sends nothing until prepareLooperable binds it; until then
 * sends return false. Each message is wrapped as a MessageImpl and carried in Message.obj, with
 * its id in Message.what. On the loop's thread, Handler either runs the message's Runnable or
 * hands the MessageImpl to the action set on the handler.
 */
package cn.aldevia.sdk.common.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Makes the {@link XLooperable}, {@link XHandlerable} and {@link XMessageable} of the SDK over
 * android.os Looper, Handler and Message.
 */
public class XLinkHandlerHelper {
    /**
     * Created eagerly and held for the process; the constructor is private, so getInstance is the
     * only way to reach it.
     */
    private static final XLinkHandlerHelper INSTANCE = new XLinkHandlerHelper();

    private XLinkHandlerHelper() {
    }

    public static XLinkHandlerHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The loop of the main thread; quitting it does nothing.
     */
    public XLooperable getMainLooperable() {
        // Passing false makes quitXLooper a no-op, so callers cannot stop the main thread's loop.
        return new LooperImpl(Looper.getMainLooper(), false);
    }

    /**
     * A new loop on its own thread, started at once.
     */
    public XLooperable newIndependentLooperable() {
        HandlerThread thread = new HandlerThread("XLinkLooper");
        thread.start();
        // HandlerThread.getLooper waits until the started thread has prepared its Looper, so the
        // returned loop is ready to take messages.
        return new LooperImpl(thread.getLooper(), true);
    }

    /**
     * A handler for the loop; it delivers after {@link #prepareLooperable}.
     */
    public XHandlerable getHandlerable(XLooperable looperable) {
        // The cast accepts only loops made by this helper; any other XLooperable fails with
        // ClassCastException.
        return new HandlerImpl((LooperImpl) looperable);
    }

    /**
     * Binds the handler to the loop so its messages are delivered.
     */
    public void prepareLooperable(XHandlerable handlerable, XLooperable looperable) {
        ((HandlerImpl) handlerable).bind((LooperImpl) looperable);
    }

    public XMessageable getMessageable(int msgId) {
        return new MessageImpl(msgId, null, null);
    }

    public XMessageable getMessageable(int msgId, Object obj) {
        return new MessageImpl(msgId, obj, null);
    }

    /**
     * A message whose delivery runs the runnable instead of the handler's action.
     *
     * @param extra kept with the message, unused by delivery
     */
    public XMessageable getMessageable(int msgId, Object obj, Runnable runnable, Object extra) {
        // The extra argument is not stored; the message keeps only the id, the object and the
        // runnable.
        return new MessageImpl(msgId, obj, runnable);
    }

    static final class LooperImpl implements XLooperable {
        final Looper mLooper;
        private final boolean mQuittable;

        LooperImpl(Looper looper, boolean quittable) {
            mLooper = looper;
            mQuittable = quittable;
        }

        @Override
        public void quitXLooper() {
            // Only independent loops pass this check; Looper.quit then drops any messages still
            // queued.
            if (mQuittable) {
                mLooper.quit();
            }
        }
    }

    static final class MessageImpl implements XMessageable {
        final int mMsgId;
        final Object mObj;
        final Runnable mRunnable;

        MessageImpl(int msgId, Object obj, Runnable runnable) {
            mMsgId = msgId;
            mObj = obj;
            mRunnable = runnable;
        }

        @Override
        public int getMsgId() {
            return mMsgId;
        }

        @Override
        public Object getObj() {
            return mObj;
        }
    }

    static final class HandlerImpl implements XHandlerable {
        private final LooperImpl mLooper;
        /**
         * These are volatile because the send, remove and has methods read them without the lock
         * that bind and release hold.
         */
        private volatile Handler mHandler;
        private volatile XMsgHandleAction mAction;

        HandlerImpl(LooperImpl looper) {
            mLooper = looper;
        }

        synchronized void bind(LooperImpl looper) {
            // A second bind keeps the first Handler and ignores the new loop.
            if (mHandler != null) {
                return;
            }
            mHandler = new Handler(looper.mLooper) {
                @Override
                public void handleMessage(Message msg) {
                    // The action is read once into a local, so a concurrent setXHandleMsgAction
                    // cannot change it between the null check and the call; its boolean result is
                    // ignored.
                    XMsgHandleAction action = mAction;
                    // Messages built with a Runnable never reach this method, because
                    // Handler.dispatchMessage runs the callback instead.
                    if (action != null && msg.obj instanceof XMessageable) {
                        action.handleMessage(HandlerImpl.this, (XMessageable) msg.obj);
                    }
                }
            };
        }

        @Override
        public void setXHandleMsgAction(XMsgHandleAction action) {
            mAction = action;
        }

        @Override
        public XLooperable getXLooper() {
            return mLooper;
        }

        @Override
        public boolean sendXMessage(XMessageable messageable) {
            return sendXMessageDelayed(messageable, 0);
        }

        @Override
        public boolean sendXMessageDelayed(XMessageable messageable, long delayMillis) {
            // The local copy keeps a concurrent releaseXHandler from nulling the handler between
            // the check and the send.
            Handler handler = mHandler;
            if (handler == null) {
                return false;
            }
            MessageImpl impl = (MessageImpl) messageable;
            Message msg = impl.mRunnable != null ? Message.obtain(handler, impl.mRunnable) : Message.obtain(handler);
            // Putting the id in what lets removeXMessages and hasXMessage find the message through
            // Handler.removeMessages and hasMessages.
            msg.what = impl.mMsgId;
            msg.obj = impl;
            // A negative delay becomes zero; for example, -50 ms is sent as 0.
            return handler.sendMessageDelayed(msg, Math.max(0, delayMillis));
        }

        @Override
        public void removeXMessages(int msgId) {
            Handler handler = mHandler;
            if (handler != null) {
                handler.removeMessages(msgId);
            }
        }

        @Override
        public boolean hasXMessage(int msgId) {
            Handler handler = mHandler;
            return handler != null && handler.hasMessages(msgId);
        }

        @Override
        public synchronized void releaseXHandler() {
            Handler handler = mHandler;
            if (handler != null) {
                // A null token makes Handler remove every pending callback and message.
                handler.removeCallbacksAndMessages(null);
                // Once this is null, every send returns false and hasXMessage returns false; a
                // later bind makes a fresh Handler.
                mHandler = null;
            }
        }
    }
}
