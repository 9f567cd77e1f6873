/*
 * Routes each numbered operation request through one interceptor, then acts on the response the
 * interceptor leaves. handleOperationRequest logs the request and pre-builds a response, which
 * already carries an error when the SDK is not started or the type has no tag. The interceptor
 * then fills the response in. Afterwards an error goes to the request's task listener, or a
 * returned task is submitted to the core SDK. The request is recycled before the response is
 * returned, so callers keep only the response.
 */
package cn.aldevia.sdk.core;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.bridge.OperationHandlerInterceptor;
import cn.aldevia.sdk.core.bridge.OperationRequest;
import cn.aldevia.sdk.core.bridge.OperationResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkOperationHandlerAdapter {
    private final static String TAG = "XLinkOperationHandlerAdapter";
    /**
     * Receives every request together with the pre-built response; its boolean result says whether
     * it already dealt with an error itself.
     */
    private OperationHandlerInterceptor handler;

    public XLinkOperationHandlerAdapter(@NotNull OperationHandlerInterceptor handler) {
        this.handler = handler;
    }

    /**
     * 检查如果运行时不支持该operation,则生成对应的response.
     */
    @NotNull
    private OperationResponse checkIfOperationNotSupportedResponse(boolean isOperationSupported) {
        // Both conditions must hold for an empty response; otherwise the response carries error
        // code 400105, and the interceptor still receives it.
        if (XLinkCoreSDK.getInstance().isStarted() && isOperationSupported) {
            return OperationResponse.obtain();
        }
        return OperationResponse.obtain(null, new XLinkCoreException("check operation not supported response",
                400105));
    }

    @NotNull
    public OperationResponse handleOperationRequest(final int requestType, @NotNull OperationRequest request) {
        String requestTypeName = getRequestOperatoinTag(requestType);
        if (!request.cancelDebugLog) {
            XLog.d(TAG, null, requestTypeName, " for ", request.toString());
        }

        // A type outside 1 to 20 maps to a null tag and so counts as unsupported; for example type
        // 21 yields an error response before the interceptor runs.
        OperationResponse response = checkIfOperationNotSupportedResponse(requestTypeName != null);

        // The interceptor runs even when the response already holds an error; returning true keeps
        // the adapter from also sending that error to the listener.
        final boolean requestHandled = handler.handleOperationRequest(requestType, request, response);
        if (response.hasException()) {
            // Exception发生,注意是否需要向Listener抛出该异常. 某些handler已经处理了该异常,不需要再处理.
            if (!requestHandled && request.getTaskListener() != null) {
                //有异常发生， 抛出该异常
                request.getTaskListener().onError(null, response.exception);
            }
        } else if (response.task != null && !request.isRequestNotExecute) {
            //没有异常发生, 但有新的Task任务需要运行.
            XLinkCoreSDK.getInstance().submitTask(response.task, false);
        }

        // 回收Request对象
        request.recycle();

        // Recycling comes after every use of the request, including the listener lookup, so only
        // the response is used once this method returns.
        return response;
    }

    /**
     * 获取请求协议对应的TAG信息
     *
     * @param requestType 请求协议
     * @return 协议对应的TAG信息
     */
    @Nullable
    private String getRequestOperatoinTag(int requestType) {
        // Maps types 1 to 20 to names used for the debug log and the supported check; any other
        // value yields null.
        switch (requestType) {
            case 1:
                return "REQUEST_TYPE_GET_CLIENT_INFO";
            case 2:
                return "REQUEST_TYPE_PAIR_DEVICE";
            case 3:
                return "REQUEST_TYPE_UNPAIR_DEVICE";
            case 4:
                return "REQUEST_TYPE_LOCAL_SET_DPS";
            case 5:
                return "REQUEST_TYPE_LOCAL_GET_DPS";
            case 6:
                return "REQUEST_TYPE_LOCAL_PROBE_DPS";
            case 7:
                return "REQUEST_TYPE_LOCAL_OPEN_SESSION";
            case 8:
                return "REQUEST_TYPE_LOCAL_CLOSE_SESSION";
            case 9:
                return "REQUEST_TYPE_LOCAL_GET_TICKET";
            case 10:
                return "REQUEST_TYPE_CLOUD_SET_DPS";
            case 11:
                return "REQUEST_TYPE_CLOUD_GET_DPS";
            case 12:
                return "REQUEST_TYPE_CLOUD_PROBE_DPS";
            case 13:
                return "REQUEST_TYPE_CLOUD_OPEN_SESSION";
            case 14:
                return "REQUEST_TYPE_CLOUD_CLOSE_SESSION";
            case 15:
                return "REQUEST_TYPE_CLOUD_GET_TICKET";
            case 16:
                return "REQUEST_TYPE_CLOUD_SUBSCRIBE_DEVICE";
            case 17:
                return "REQUEST_TYPE_CLOUD_TML_SET_PROPERTY";
            case 18:
                return "REQUEST_TYPE_LOCAL_TML_SET_PROPERTY";
            case 19:
                return "REQUEST_TYPE_CLOUD_TML_SERVICE_INVOKE";
            case 20:
                return "REQUEST_TYPE_LOCAL_TML_SERVICE_INVOKE";
        }
        return null;
    }
}
