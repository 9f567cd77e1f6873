/*
 * Turns the framework's three TaskListener calls into the short app callbacks, which run on the
 * main looper. Each call wraps its app callback in a Runnable, and post sends it to one handler
 * shared by every instance; that handler's action just runs it. Errors become XLinkCoreException
 * on the task's thread, before the post.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.common.handler.XLooperable;
import cn.aldevia.sdk.common.handler.XMessageable;
import cn.aldevia.sdk.common.handler.XMsgHandleAction;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListener;

import org.jetbrains.annotations.NotNull;

/**
 * Task 监听：回调在主线程上执行，错误统一为 XLinkCoreException。
 * <p>
 * Tasks call the TaskListener methods on their own threads; this listener posts the matching
 * short callbacks to the main looper in the same order, so they may touch the UI.
 */
public abstract class XLinkTaskListener<T> implements TaskListener<T> {
    /**
     * The handler's action never looks at this code. It runs the Runnable that each message
     * carries.
     */
    private static final int MSG_CALLBACK = 1;
    /**
     * Built lazily by getMainHandler under the class lock, and never released by this class.
     */
    private static XHandlerable sMainHandler;

    public abstract void onStart();

    public abstract void onComplete(T result);

    public abstract void onError(XLinkCoreException e);

    @Override
    public void onStart(Task<T> task) {
        post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    @Override
    public void onComplete(Task<T> task, final T result) {
        post(new Runnable() {
            @Override
            public void run() {
                onComplete(result);
            }
        });
    }

    @Override
    public void onError(Task<T> task, Throwable error) {
        final XLinkCoreException exception = XLinkErrorCodeHelper.wrapXLinkCoreException(error);
        post(new Runnable() {
            @Override
            public void run() {
                onError(exception);
            }
        });
    }

    /**
     * Package-private so XLinkScanDeviceListener can put its scan results on the same handler,
     * behind earlier task callbacks.
     */
    static void post(@NotNull Runnable runnable) {
        getMainHandler().sendXMessage(XLinkHandlerHelper.getInstance().getMessageable(MSG_CALLBACK, runnable));
    }

    /**
     * Synchronized so first posts that race still build only one handler. The field is set only
     * after the looper is prepared.
     */
    private static synchronized XHandlerable getMainHandler() {
        if (sMainHandler == null) {
            XLooperable looper = XLinkHandlerHelper.getInstance().getMainLooperable();
            XHandlerable handler = XLinkHandlerHelper.getInstance().getHandlerable(looper);
            // Every message sent to this handler must carry a Runnable, because the action casts
            // its object without a check.
            handler.setXHandleMsgAction(new XMsgHandleAction() {
                @Override
                public boolean handleMessage(@NotNull XHandlerable handlerable, @NotNull XMessageable msg) {
                    ((Runnable) msg.getObj()).run();
                    return true;
                }
            });
            XLinkHandlerHelper.getInstance().prepareLooperable(handler, looper);
            sMainHandler = handler;
        }
        return sMainHandler;
    }
}
