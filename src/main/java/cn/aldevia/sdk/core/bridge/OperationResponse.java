/*
 * Holds the outcome of an operation request, a Task and/or an XLinkCoreException, and pools
 * instances the same way OperationRequest does. obtain reuses the head of a static free list or
 * constructs a new one. recycle clears both fields and returns the object while fewer than 50 are
 * pooled.
 */
package cn.aldevia.sdk.core.bridge;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.task.Task;

/**
 * 设备操作请求执行结果的响应类
 *
 */
public class OperationResponse {

    public XLinkCoreException exception;
    public Task task;
    private boolean isRequestRecycle;

    private static final Object sPoolSync = new Object();
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 50;
    private OperationResponse next;
    private static OperationResponse sPool;

    public static OperationResponse obtain() {
        return obtain(null, null);
    }

    /**
     * A reused instance comes back with its recycle flag true, so recycle ignores it. Only
     * instances built by the constructor, whose flag starts false, go back to the pool.
     */
    public static OperationResponse obtain(Task task, XLinkCoreException e) {
        synchronized (sPoolSync) {
            if (null != sPool) {
                OperationResponse n = sPool;
                sPool = n.next;
                n.next = null;
                n.isRequestRecycle = true;
                n.task = task;
                n.exception = e;
                sPoolSize--;
                return n;
            }
        }
        return new OperationResponse(task, e);
    }

    public boolean hasException() {
        return exception != null;
    }

    public void recycle() {
        if (!isRequestRecycle) {
            isRequestRecycle = true;
            task = null;
            exception = null;
            synchronized (sPoolSync) {
                if (sPoolSize < MAX_POOL_SIZE) {
                    next = sPool;
                    sPool = this;
                    sPoolSize++;
                }
            }
        }
    }

    private OperationResponse(Task task, XLinkCoreException e) {
        this.task = task;
        this.exception = e;
    }

}
