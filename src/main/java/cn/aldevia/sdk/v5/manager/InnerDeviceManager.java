/*
 * Store of XDevice values keyed by string whose validity check passes only for XLinkInnerDevice
 * instances, and fails for null because isInstance returns false for it.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.data.AbsManager;
import cn.aldevia.sdk.v5.model.XDevice;

class InnerDeviceManager extends AbsManager<String, XDevice> {
    public InnerDeviceManager() {
    }

    @Override
    public boolean checkIfValueValid(XDevice holder) {
        return XLinkInnerDevice.class.isInstance(holder);
    }
}
