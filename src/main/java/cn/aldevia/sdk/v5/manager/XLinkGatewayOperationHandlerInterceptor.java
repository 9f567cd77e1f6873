/*
 * Sends local operations for gateway sub devices through their gateway. Each handler turns the
 * device tag into a gateway tag, and a non-null result marks a sub device. It then builds a
 * gateway task with the gateway as core device and the sub device as target, and stores it in
 * response.task. Failures are reported through response.exception. Non-sub devices are passed to
 * the superclass. The data point get, probe and set handlers also defer to the superclass when the
 * gateway lacks the proxy-communication flag. All results travel back only through the response
 * fields.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.bridge.OperationRequest;
import cn.aldevia.sdk.core.bridge.OperationResponse;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalGetClientInfoTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalGetDataPointTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalOpenSessionTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalProbeDataPointTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalSetDataPointTask;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalSetTmlServiceInvokeTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreOpenLocalSessionResult;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkTMLServiceInvoke;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.XLinkGatewayPairSubDeviceTask;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkGatewayOperationHandlerInterceptor extends XLinkCoreOperationHandlerInterceptor {

    private static final String TAG = "XLinkGatewayOperationHandlerInterceptor";

    /**
     * Uses the device itself when it already is an XDevice, and otherwise looks it up by tag in
     * the device manager. When neither yields a device, exception 400405 is set on the response
     * and null is returned, so the caller only needs to stop. The device argument must be non-null
     * because its tag is read.
     */
    @Nullable
    private XDevice getXDevice(XLinkCoreDevice device, @NotNull OperationResponse response) {
        XDevice xDevice = null;
        if (device instanceof XDevice) {
            xDevice = (XDevice) device;
        } else {
            xDevice = XLinkDeviceManager.getInstance().getDevice(device.getDeviceTag());
        }
        if (xDevice == null) {
            response.exception = new XLinkCoreException(400405);
        }
        return xDevice;
    }

    private boolean isGatewaySupportProxyCommunication(@NotNull XLinkCoreDevice gateway) {
        // Proxy communication counts as supported only when the extracted communication flag
        // equals 1; any other value sends the data point handlers to the superclass.
        return GatewayCoreDeviceHelper.getSupportedFlag4Communication(gateway.getSupportedFlag()) == 1;
    }

    @Override
    public void handleCloudGetTicket(@NotNull OperationRequest request, @NotNull OperationResponse response) {
        XLinkCoreDevice device = request.getXLinkCoreDevice();
        // Sub devices are rejected here with code 400105 instead of being delegated, so only
        // non-sub devices reach the superclass ticket request.
        if (GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(device.getDeviceTag()) != null) {
            XLog.d(TAG, "sub device needn't get ticket for pairing just wait gateway local connected");
            response.exception = new XLinkCoreException("unsupport excetion", 400105);
        } else {
            super.handleCloudGetTicket(request, response);
        }
    }

    @Override
    public void handleGetClientInfo(@NotNull OperationRequest request, @NotNull OperationResponse response) {
        // The gateway client-info task is built for every request, whatever the device type; the
        // client address comes from the request's single object cast to String.
        response.task = XLinkGatewayLocalGetClientInfoTask
                .newBuilder()
                .setClientAddress((String) request.getSingleObject())
                .setListener(request.getSingleTypeTaskListener(XLinkCoreDevice.class))
                .build();
    }

    @Override
    public void handleLocalGetDataPoint(@NotNull OperationRequest request, @NotNull OperationResponse response) {
        // handled becomes true for any sub device and is reset only when the gateway is connected
        // but lacks proxy support. So the superclass runs for non-sub devices and for that case. A
        // missing or disconnected gateway gets exception 400401 with no fallback. Example: a sub
        // device behind a connected gateway whose flag is not 1 ends up with handled=false and the
        // superclass call.
        boolean handled = false;
        XLinkCoreDevice xLinkCoreDevice = request.getXLinkCoreDevice();
        String subDeviceTag = xLinkCoreDevice.getDeviceTag();
        String gateDevTag = GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(subDeviceTag);
        if (gateDevTag != null) {
            XLinkInnerDevice gateway = XLinkDeviceManager.getInstance().getInnerDevice(gateDevTag);
            handled = true;
            if (gateway != null && gateway.isLocalConnected()) {
                if (isGatewaySupportProxyCommunication(gateway)) {
                    // The gateway is the core device that carries the traffic, and the sub device
                    // is the target whose data points are read.
                    response.task = XLinkGatewayLocalGetDataPointTask.newBuilder()
                            .setTargetDevice(xLinkCoreDevice)
                            .setCoreDevice(gateway)
                            .setListener(request.getListTypeTaskListener(XLinkDataPoint.class))
                            .build();
                } else {
                    handled = false;
                }
            } else {
                response.exception = new XLinkCoreException(400401);
            }
        }
        if (!handled) {
            super.handleLocalGetDataPoint(request, response);
        }
    }

    @Override
    public void handleLocalOpenSession(@NotNull OperationRequest request, @NotNull OperationResponse response) {
        XLinkCoreDevice xLinkCoreDevice = request.getXLinkCoreDevice();
        String subDeviceTag = xLinkCoreDevice.getDeviceTag();
        String gateDevTag = GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(subDeviceTag);
        if (gateDevTag != null) {
            XLog.d(TAG, "device=" + subDeviceTag + " is sub device and try local session via gateway=" + gateDevTag);
            XLinkInnerDevice gateway = XLinkDeviceManager.getInstance().getInnerDevice(gateDevTag);
            // Unlike the data point handlers, no proxy-support check is made. A missing or
            // disconnected gateway gives code 400405 and a message, and both branches return
            // before the superclass call.
            if (gateway != null && gateway.isLocalConnected()) {
                response.task = XLinkGatewayLocalOpenSessionTask.newBuilder()
                        .setCoreDevice(gateway)
                        .setTargetDevice(xLinkCoreDevice)
                        .setListener(request.getSingleTypeTaskListener(XLinkCoreOpenLocalSessionResult.class))
                        .build();
                return;
            } else {
                response.exception = new XLinkCoreException("gateway not exist", 400405);
                return;
            }
        }
        // Reached only when the tag has no gateway, that is, for non-sub devices.
        super.handleLocalOpenSession(request, response);
    }

    @Override
    public void handleLocalProbeDataPoint(@NotNull OperationRequest request, @NotNull OperationResponse response) {
        // Uses the same handled rules as handleLocalGetDataPoint: exception 400401 when the
        // gateway is absent or offline, and a superclass fallback for non-sub devices or gateways
        // without proxy support.
        boolean handled = false;
        String subDeviceTag = request.getXLinkCoreDevice().getDeviceTag();
        String gateDevTag = GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(subDeviceTag);
        if (gateDevTag != null) {
            XLinkInnerDevice gateway = XLinkDeviceManager.getInstance().getInnerDevice(gateDevTag);
            handled = true;
            if (gateway != null && gateway.isLocalConnected()) {
                if (isGatewaySupportProxyCommunication(gateway)) {
                    // The request's single object is cast to int[] of data point indexes, and
                    // request.arg equal to 1 turns on template probing; any other arg value turns
                    // it off.
                    response.task = XLinkGatewayLocalProbeDataPointTask.newBuilder()
                            .setTargetDevice(request.getXLinkCoreDevice())
                            .setCoreDevice(gateway)
                            .setDpIndexs((int[]) request.getSingleObject())
                            .setDpTemplate(request.arg == 1)
                            .setListener(request.getListTypeTaskListener(XLinkDataPoint.class))
                            .build();
                } else {
                    handled = false;
                }
            } else {
                response.exception = new XLinkCoreException(400401);
            }
        }
        if (!handled) {
            super.handleLocalProbeDataPoint(request, response);
        }
    }

    @Override
    public void handleLocalSetDataPoint(@NotNull OperationRequest request, @NotNull OperationResponse response) {
        // Uses the same handled rules as the get and probe handlers, so a sub device behind an
        // offline gateway gets exception 400401 and is never written through the superclass.
        boolean handled = false;
        XLinkCoreDevice xLinkCoreDevice = request.getXLinkCoreDevice();
        String subDeviceTag = xLinkCoreDevice.getDeviceTag();
        String gateDevTag = GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(subDeviceTag);
        if (gateDevTag != null) {
            XLinkInnerDevice gateway = XLinkDeviceManager.getInstance().getInnerDevice(gateDevTag);
            handled = true;
            if (gateway != null && gateway.isLocalConnected()) {
                if (isGatewaySupportProxyCommunication(gateway)) {
                    response.task = XLinkGatewayLocalSetDataPointTask.newBuilder()
                            .setTargetDevice(xLinkCoreDevice)
                            .setCoreDevice(gateway)
                            .setDataPoints((List<XLinkDataPoint>) request.getSingleObject())
                            .setListener(request.getSingleTypeTaskListener(XLinkCoreDevice.class))
                            .build();
                } else {
                    handled = false;
                }
            } else {
                response.exception = new XLinkCoreException(400401);
            }
        }
        if (!handled) {
            super.handleLocalSetDataPoint(request, response);
        }
    }

    @Override
    public void handleLocalTmlServiceInvoke(@NotNull OperationRequest request, @NotNull OperationResponse response, @NotNull String serviceName) {
        // Everything below runs only when the TML feature check returns true; otherwise this
        // method neither builds a task nor calls the superclass.
        if (checkIfTMLFeatureSupported(request, response, serviceName)) {
            boolean handled = false;
            XLinkCoreDevice xLinkCoreDevice = request.getXLinkCoreDevice();
            String subDeviceTag = xLinkCoreDevice.getDeviceTag();
            String gateDevTag = GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(subDeviceTag);
            if (gateDevTag != null) {
                // The task is built whenever a gateway tag exists, passing the gateway exactly as
                // looked up. The service content is the request's single object cast to String.
                XLinkInnerDevice gateway = XLinkDeviceManager.getInstance().getInnerDevice(gateDevTag);
                XLinkGatewayLocalSetTmlServiceInvokeTask.Builder builder = XLinkGatewayLocalSetTmlServiceInvokeTask.newBuilder();
                handled = true;
                response.task = builder.setTargetDevice(xLinkCoreDevice)
                        .setCoreDevice(gateway)
                        .setServiceName(serviceName)
                        .setServiceContent((String) request.getSingleObject())
                        .setListener(request.getSingleTypeTaskListener(XLinkTMLServiceInvoke.class))
                        .build();
            }
            if (!handled) {
                super.handleLocalTmlServiceInvoke(request, response, serviceName);
            }
        }
    }

    @Override
    public void handlePairingDevice(@NotNull OperationRequest request, @NotNull OperationResponse response) {
        XLinkCoreDevice xLinkCoreDevice = request.getXLinkCoreDevice();
        String subDeviceTag = xLinkCoreDevice.getDeviceTag();
        String gateDevTag = GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(subDeviceTag);
        // The gateway is looked up and checked before anything is built; non-sub devices skip all
        // of this and go to the superclass pairing below.
        if (gateDevTag != null) {
            XLog.d(TAG, "device=" + subDeviceTag + " is sub device and try local pair via gateway=" + gateDevTag);
            XLinkInnerDevice gateway = XLinkDeviceManager.getInstance().getInnerDevice(gateDevTag);
            // The target XDevice is resolved before the gateway is checked. A device that cannot
            // be resolved therefore reports 400405 even when the gateway is also offline, and no
            // task is built.
            XDevice targetXDevice = getXDevice(xLinkCoreDevice, response);
            if (targetXDevice != null) {
                if (gateway != null && gateway.isLocalConnected()) {
                    // The pairing task receives the sub device as target and the gateway's inner
                    // device through setXDevice; its listener reports an XDevice.
                    response.task = XLinkGatewayPairSubDeviceTask.newBuilder()
                            .setTargetDevice(targetXDevice)
                            .setXDevice(gateway)
                            .setListener(request.getSingleTypeTaskListener(XDevice.class))
                            .build();
                } else {
                    // This exception is set only after the target resolved, so it reports a
                    // missing or disconnected gateway alone.
                    response.exception = new XLinkCoreException(400401);
                }
            }
        } else {
            super.handlePairingDevice(request, response);
        }
    }

}
