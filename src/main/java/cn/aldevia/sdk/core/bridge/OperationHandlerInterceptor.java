/*
 * Contract for code that takes over device operation requests. The caller passes one of the
 * REQUEST_TYPE codes below, an OperationRequest holding the device, listener and parameters, and
 * an OperationResponse for the implementation to fill. The boolean result tells the caller whether
 * the request was taken.
 */
package cn.aldevia.sdk.core.bridge;

import cn.aldevia.sdk.core.XLinkInterceptor;

import org.jetbrains.annotations.NotNull;

/**
 * 面向开发者设备操作请求处理 的拦截器接口，开发者可以实现该接口来处理各个层级的设备操作请求
 */
public interface OperationHandlerInterceptor extends XLinkInterceptor {

    /**
     * Codes run without gaps from 0x1 to 0x14. Sixteen of the twenty come in LOCAL and CLOUD pairs
     * for the same operation; client info, pairing, unpairing and subscribe have a single code.
     */
    int REQUEST_TYPE_GET_CLIENT_INFO = 0x1;
    int REQUEST_TYPE_PAIR_DEVICE = 0x2;
    int REQUEST_TYPE_UNPAIR_DEVICE = 0x3;
    int REQUEST_TYPE_LOCAL_SET_DPS = 0x4;
    int REQUEST_TYPE_LOCAL_GET_DPS = 0x5;
    int REQUEST_TYPE_LOCAL_PROBE_DPS = 0x6;
    int REQUEST_TYPE_LOCAL_OPEN_SESSION = 0x7;
    int REQUEST_TYPE_LOCAL_CLOSE_SESSION = 0x8;
    int REQUEST_TYPE_LOCAL_GET_TICKET = 0x9;
    int REQUEST_TYPE_CLOUD_SET_DPS = 0xA;
    int REQUEST_TYPE_CLOUD_GET_DPS = 0xB;
    int REQUEST_TYPE_CLOUD_PROBE_DPS = 0xC;
    int REQUEST_TYPE_CLOUD_OPEN_SESSION = 0xD;
    int REQUEST_TYPE_CLOUD_CLOSE_SESSION = 0xE;
    int REQUEST_TYPE_CLOUD_GET_TICKET = 0xF;
    int REQUEST_TYPE_CLOUD_SUBSCRIBE_DEVICE = 0x10;
    int REQUEST_TYPE_CLOUD_TML_SET_PROPERTY = 0x11;
    int REQUEST_TYPE_LOCAL_TML_SET_PROPERTY = 0x12;
    int REQUEST_TYPE_CLOUD_TML_SERVICE_INVOKE = 0x13;
    int REQUEST_TYPE_LOCAL_TML_SERVICE_INVOKE = 0x14;

    /**
     * 拦截并处理请求
     *
     * @param requestType 请求操作类型
     * @param request 所请求的各项参数
     * @param response 对当前请求的处理结果响应
     * @return 是否已拦截该请求
     */
    boolean handleOperationRequest(int requestType, @NotNull OperationRequest request, @NotNull OperationResponse response);

}
