/*
 * Base for tasks that invoke a named TML service on a device with a string payload, implementing
 * the doCloud and doLocal hooks of XLinkSendPolicyTask. Both paths build an OperationRequest with
 * the service name, the payload and setRequestNotExecute, pass it to the core operation handler
 * under code 19 for cloud or 20 for local, and return the task carried by the response. A fresh
 * listener on each request turns the service reply into this task's result through
 * convertResult4Task, so subclasses supply only that conversion and a builder.
 */
package cn.aldevia.sdk.v5.module.tml;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.bridge.OperationRequest;
import cn.aldevia.sdk.core.bridge.OperationResponse;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkTMLServiceInvoke;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.XLinkSendPolicyTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbsXLinkTMLServiceInvokeTask<T> extends XLinkSendPolicyTask<T> {
    private static final String TAG = AbsXLinkTMLServiceInvokeTask.class.getSimpleName();

    private String serviceName;
    private String dataContent;

    public AbsXLinkTMLServiceInvokeTask(AbsBuilder builder) {
        super(builder);
        this.serviceName = builder.serviceName;
        this.dataContent = builder.dataContent;
        setTaskName(TAG);
    }

    @Nullable
    @Override
    public Task doCloud(@NotNull XLinkCoreDevice device) {
        OperationRequest request = OperationRequest.obtain()
                .setXLinkCoreDevice(device)
                .putParam("KEY_SERVICE_NAME", serviceName)
                .setSingleObject(dataContent)
                .setRequestNotExecute(true)
                .setTaskListener(new TaskListenerImpl());
        OperationResponse response = XLinkCoreSDK.getInstance().getOperationHandler()
                .handleOperationRequest(19, request);
        // The task is read out before recycle hands the response back, and the response is not
        // touched after that.
        Task task = response.task;
        response.recycle();
        return task;
    }

    @Nullable
    @Override
    public Task doLocal(@NotNull XLinkCoreDevice device) {
        OperationRequest request = OperationRequest.obtain()
                .setXLinkCoreDevice(device)
                .setSingleObject(dataContent)
                .putParam("KEY_SERVICE_NAME", serviceName)
                .setRequestNotExecute(true)
                .setTaskListener(new TaskListenerImpl());
        OperationResponse response = XLinkCoreSDK.getInstance().getOperationHandler()
                .handleOperationRequest(20, request);
        Task task = response.task;
        response.recycle();
        return task;
    }

    @Nullable
    @Override
    public XLinkCoreException isTaskNotSupport() {
        // The task is refused with 400105 when the configured MQTT client version is below 4;
        // returning null means it is supported.
        if(XLinkSDK.getConfig().getMQTTClientVersion() < 4){
            return new XLinkCoreException("this task requests mqtt client version should be greater than or equal " +
                    "4", 400105);
        }
        return null;
    }

    /**
     * Errors pass straight to this task. A reply is converted with the device returned by
     * getDevice() at the time the reply arrives.
     */
    public class TaskListenerImpl extends TaskListenerAdapter<XLinkTMLServiceInvoke> {
        private TaskListenerImpl() {
        }

        @Override
        public void onError(Task<XLinkTMLServiceInvoke> task, Throwable error) {
            setError(error);
        }

        @Override
        public void onComplete(Task<XLinkTMLServiceInvoke> task, XLinkTMLServiceInvoke result) {
            setResult(convertResult4Task(result, getDevice()));
        }
    }

    /**
     * Maps the raw service reply to the result type; it is called once for each successful reply.
     */
    public abstract T convertResult4Task(XLinkTMLServiceInvoke in, XDevice device);

    public static abstract class AbsBuilder<T extends AbsXLinkTMLServiceInvokeTask<V>, B extends AbsBuilder, V> extends XLinkSendPolicyTask.Builder<T, B, V> {
        private String serviceName;
        private String dataContent;

        public AbsBuilder() {
            // The default total timeout is 10000 ms for every TML invoke task built from this
            // builder.
            setTotalTimeout(10000);
        }

        public B setTmlServiceName(String serviceName) {
            this.serviceName = serviceName;
            // An unchecked cast to the concrete builder type B lets chained calls keep the
            // subclass type.
            return (B) this;
        }

        public B setTmlDataPayload(String payload) {
            this.dataContent = payload;
            return (B) this;
        }
    }
}
