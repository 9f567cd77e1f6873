/*
 * Keeps the local connection state of gateway sub devices tied to their gateway. When a device
 * whose type is 1 connects or disconnects locally, its sub device tags are read from the gateway,
 * and each sub device is either asked to connect locally or marked DISCONNECTED. When a sub
 * device's state is reported, it is derived from the gateway's local state and the sub device's
 * hardware state. A listener is registered with the XLinkDeviceManager singleton in the
 * constructor and removed in release(), so release() must be called to detach it.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.inner.XLinkGatewayDeviceManager;
import cn.aldevia.sdk.core.model.StateSource;
import cn.aldevia.sdk.v5.model.XDevice;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkGatewayDeviceMangeInterceptor extends XLinkCoreDeviceManageInterceptor {

    private static final String TAG = "XLinkGatewayDeviceMangeInterceptor";

    /**
     * Registered with the device manager singleton for as long as this interceptor lives;
     * release() stops its refresh actions and then unregisters it.
     */
    private final GatewayStateListenerImpl mGatewayStateListener = new GatewayStateListenerImpl();

    /**
     * Scratch buffer that is reused on each connect or disconnect pass. It is only filled and read
     * inside synchronized(mSubDeviceTags), and it is emptied after each pass so tags from one
     * gateway never carry into the next.
     */
    private final List<String> mSubDeviceTags = new ArrayList<>();

    public XLinkGatewayDeviceMangeInterceptor() {
        XLinkDeviceManager.getInstance().addDeviceStateListener(mGatewayStateListener);
    }

    @Override
    public void connectedDevice(@NotNull String deviceTag) {
        // The base handling runs first for every device; only gateways go on to the sub device
        // fan-out below.
        super.connectedDevice(deviceTag);
        // device type 1: gateway
        if (GatewayCoreDeviceHelper.getDeviceTypeByDevTag(deviceTag) != 1) {
            return;
        }
        synchronized (mSubDeviceTags) {
            // The list is empty on entry, because every pass clears it, so after this call it
            // holds only this gateway's sub device tags.
            XLinkGatewayDeviceManager.getInstance().getSubDeviceTagsFromGateway(deviceTag, mSubDeviceTags);
            for (String subDeviceTag : mSubDeviceTags) {
                XLinkDeviceManager.getInstance().connectDeviceLocal(subDeviceTag);
            }
            // Cleared while still holding the lock so the next caller starts from an empty buffer.
            mSubDeviceTags.clear();
        }
    }

    @Override
    public void disconnectedDevice(@NotNull String deviceTag) {
        super.disconnectedDevice(deviceTag);
        // device type 1: gateway
        if (GatewayCoreDeviceHelper.getDeviceTypeByDevTag(deviceTag) != 1) {
            return;
        }
        synchronized (mSubDeviceTags) {
            XLinkGatewayDeviceManager.getInstance().getSubDeviceTagsFromGateway(deviceTag, mSubDeviceTags);
            for (String subDeviceTag : mSubDeviceTags) {
                XLinkInnerDevice device = XLinkDeviceManager.getInstance().getInnerDevice(subDeviceTag);
                // Sub device tags that the device manager does not know yield null and are
                // skipped.
                if (device != null) {
                    XLinkDeviceManager.getInstance().changInnerDevState(device, XDevice.State.DISCONNECTED, StateSource.LOCAL);
                }
            }
            mSubDeviceTags.clear();
        }
    }

    @Override
    public boolean handleDeviceLocalStateChanged(@NotNull XLinkInnerDevice innerDev, boolean handled) {
        String deviceTag = innerDev.getDeviceTag();
        String gwDeviceTag = GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(deviceTag);
        XLinkInnerDevice gateway = XLinkDeviceManager.getInstance().getInnerDevice(gwDeviceTag);
        if (gateway != null && gateway.isLocalConnected()) {
            if (handled || innerDev.isRequestLocalConnection()) {
                byte subState = GatewayCoreDeviceHelper.getSubDeviceHardwareState(deviceTag);
                // Hardware states 0 and 1 both count as online; every other value keeps the
                // session closed.
                boolean online = subState == 0 || subState == 1;
                // Skipping devices that are already connected or CONNECTING keeps repeated state
                // events from opening a second session.
                if (online && !innerDev.isLocalConnected() && innerDev.getLocalState() != XDevice.State.CONNECTING) {
                    XLinkDeviceManager.getInstance().localOpenSession(innerDev);
                }
            } else {
                XLinkDeviceManager.getInstance().changInnerDevState(innerDev, XDevice.State.DISCONNECTED, StateSource.LOCAL);
                XLinkCoreDeviceManager.getInstance().cancelNewDeviceConnected(innerDev.getMacAddress(), innerDev.getProductId());
                // The session is closed only while it is still valid, so a device with no session
                // just ends up marked DISCONNECTED.
                if (CoreDeviceHelper.isSessionValid(innerDev.getDeviceTag())) {
                    XLinkDeviceManager.getInstance().localCloseSession(innerDev);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    @NotNull
    public XDevice.State interceptDeviceLocalState(@Nullable XLinkInnerDevice innerDev) {
        if (innerDev == null) {
            return XDevice.State.DISCONNECTED;
        }
        if (innerDev.getLocalState() != XDevice.State.CONNECTED) {
            return innerDev.getLocalState();
        }
        String subDevTag = innerDev.getDeviceTag();
        int deviceType = GatewayCoreDeviceHelper.getDeviceTypeByDevTag(subDevTag);
        // device type 2: sub device
        if (deviceType != 2) {
            XLog.d(TAG, null, innerDev.getDeviceTag(), " is not subdev and return its local state=",
                    innerDev.getLocalState());
            return innerDev.getLocalState();
        }
        //check gateway is connected
        String gwDevTag = GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(subDevTag);
        XDevice.State gwLocalState = XLinkDeviceManager.getInstance().getDeviceLocalState(gwDevTag);
        if (gwLocalState != XDevice.State.CONNECTED) {
            XLog.d(TAG, null, innerDev.getDeviceTag(), " is subdev and gateway was disconnected");
            return XDevice.State.DISCONNECTED;
        }
        byte hardwareState = GatewayCoreDeviceHelper.getSubDeviceHardwareState(subDevTag);
        if (hardwareState != 1 && hardwareState != 0) {
            //子设备硬件状态不是online
            XLog.d(TAG, null, innerDev.getDeviceTag(), " is subdev but hardware state isn't online with state=", hardwareState);
            return XDevice.State.DISCONNECTED;
        }
        XLog.d(TAG, null, innerDev.getDeviceTag(), " is subdev and return subdev state=", innerDev.getLocalState());
        return innerDev.getLocalState();
    }

    @Override
    public boolean interceptLocalConnection(@NotNull String deviceTag) {
        // True only when the tag's device type is 2; gateways and every other type return false.
        return GatewayCoreDeviceHelper.getDeviceTypeByDevTag(deviceTag) == 2;
    }

    @Override
    public void release() {
        super.release();
        mSubDeviceTags.clear();
        // Refresh actions are stopped before the listener is removed from the device manager.
        mGatewayStateListener.stopAllRefreshAction();
        XLinkDeviceManager.getInstance().removeDeviceStateListener(mGatewayStateListener);
    }

    @Override
    public void removeDevice(@NotNull String deviceTag) {
        super.removeDevice(deviceTag);
        // After the base removal, cached gateway helper data for this tag is dropped as well.
        GatewayCoreDeviceHelper.removeDeviceAllCache(deviceTag);
    }

}
