/*
 * Carries the inputs of one device operation to an OperationHandlerInterceptor and recycles itself
 * through a static pool. Instances come only from obtain, which pops the head of a singly linked
 * free list guarded by sPoolSync or builds a new one. Setters chain by returning this. recycle
 * resets every field and pushes the object back while fewer than 50 are pooled. Parameters live in
 * a lazily created map keyed by the KEY_ constants or any other string, and one extra object can
 * travel alongside them.
 */
package cn.aldevia.sdk.core.bridge;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.TaskListener;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 设备操作的请求类
 *
 */
@SuppressWarnings("unchecked")
public class OperationRequest {

    public static final String KEY_PINCODE = "KEY_PINCODE";
    public static final String KEY_SERVICE_NAME = "KEY_SERVICE_NAME";
    /**
     * 设备的安全码
     */
    public static final String KEY_TICKET = "KEY_TICKET";
    /**
     * Public flags are read directly by callers; recycle resets them to false and resets arg to 0.
     */
    public boolean isRequestNotExecute;
    private XLinkCoreDevice coreDevice;
    private TaskListener taskListener;
    /**
     * Created on the first putParam and kept, emptied, across recycles, so a reused request does
     * not allocate a new map.
     */
    private Map<String, Object> cacheObjs;
    private Object singleObj;
    public int arg;
    /**
     * Guards recycle: only a request with this flag false is reset and pooled, which stops one
     * object from being pushed twice. obtain sets the flag to true on a reused instance, so
     * recycle leaves that request alone until setRequestRecycle(false) is called. A freshly
     * constructed request starts with the flag false.
     */
    private boolean isRequestRecycle;
    public boolean cancelDebugLog;

    private static final Object sPoolSync = new Object();
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 50;
    /**
     * Link to the next free request, meaningful only while this object sits in the pool.
     */
    private OperationRequest next;
    private static OperationRequest sPool;

    public static OperationRequest obtain() {
        synchronized (sPoolSync) {
            if (null != sPool) {
                OperationRequest n = sPool;
                sPool = n.next;
                n.next = null;
                n.isRequestRecycle = true;
                sPoolSize--;
                return n;
            }
        }
        return new OperationRequest();
    }

    /**
     * Both typed accessors return the same listener through an unchecked cast. The Class argument
     * only fixes the type parameter and is never checked, so a wrong type surfaces later as a
     * ClassCastException where the listener is used.
     */
    public <LR> TaskListener<List<LR>> getListTypeTaskListener(Class<LR> clz) {
        return this.taskListener;
    }

    /**
     * Returns null when no parameter was ever put or the key is absent; the cast is unchecked.
     */
    public <V> V getParam(@NotNull String key) {
        return this.cacheObjs == null ? null : (V) this.cacheObjs.get(key);
    }

    public <T> T getSingleObject() {
        return (T) this.singleObj;
    }

    public <R> TaskListener<R> getSingleTypeTaskListener(Class<R> clz) {
        return this.taskListener;
    }

    public TaskListener getTaskListener() {
        return this.taskListener;
    }

    @NotNull
    public XLinkCoreDevice getXLinkCoreDevice() {
        return coreDevice;
    }

    public OperationRequest putParam(@NotNull String key, Object obj) {
        if (cacheObjs == null) {
            cacheObjs = new HashMap<>();
        }
        cacheObjs.put(key, obj);
        return this;
    }

    public void recycle() {
        if (!isRequestRecycle) {
            isRequestNotExecute = false;
            coreDevice = null;
            taskListener = null;
            singleObj = null;
            arg = 0;
            isRequestRecycle = true;
            cancelDebugLog = false;
            if (cacheObjs != null) {
                cacheObjs.clear();
            }
            synchronized (sPoolSync) {
                if (sPoolSize < MAX_POOL_SIZE) {
                    next = sPool;
                    sPool = this;
                    sPoolSize++;
                }
            }
        }
    }

    public OperationRequest setArg(int arg) {
        this.arg = arg;
        return this;
    }

    public OperationRequest setCancelDebugLog(boolean cancelDebugLog) {
        this.cancelDebugLog = cancelDebugLog;
        return this;
    }

    public OperationRequest setRequestNotExecute(boolean requestNotExecute) {
        isRequestNotExecute = requestNotExecute;
        return this;
    }

    public OperationRequest setRequestRecycle(boolean requestRecycle) {
        isRequestRecycle = requestRecycle;
        return this;
    }

    public OperationRequest setSingleObject(Object singleObj) {
        this.singleObj = singleObj;
        return this;
    }

    public OperationRequest setTaskListener(@NotNull TaskListener taskListener) {
        this.taskListener = taskListener;
        return this;
    }

    public OperationRequest setXLinkCoreDevice(@NotNull XLinkCoreDevice coreDevice) {
        this.coreDevice = coreDevice;
        return this;
    }

    /**
     * Builds a JSON summary for logs. A collection or array becomes an array of String.valueOf for
     * each element, and any other single object becomes its String.valueOf.
     */
    @Override
    public String toString() {
        JsonBuilder jsonBuilder = new JsonBuilder();
        if (this.coreDevice != null) {
            jsonBuilder.put("device", this.coreDevice.getDeviceTag());
        }
        if (this.taskListener != null) {
            jsonBuilder.put("listener", this.taskListener.getClass().getSimpleName());
        }
        jsonBuilder.put("isRequestNotExecute", this.isRequestNotExecute)
                   .put("isRequestRecycle", this.isRequestRecycle)
                   .put("params", this.cacheObjs);

        if (this.singleObj != null) {
            if (this.singleObj instanceof Collection) {
                JSONArray objects = new JSONArray();
                for (Object object : (Collection) this.singleObj) {
                    objects.put(String.valueOf(object));
                }
                jsonBuilder.put("object", objects);
            } else if (this.singleObj.getClass().isArray()) {
                JSONArray objects = new JSONArray();
                int length = Array.getLength(this.singleObj);
                for (int i = 0; i < length; i++) {
                    objects.put(String.valueOf(Array.get(this.singleObj, i)));
                }
                jsonBuilder.put("object", objects);
            } else {
                jsonBuilder.put("object", String.valueOf(this.singleObj));
            }
        }

        return jsonBuilder.toString();
    }

    private OperationRequest() {
    }

}
