/*
 * Provides one lazily created, process-wide AbsManager instance that maps String keys to
 * XLinkCoreDevice objects. It is reached through getInstance.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.data.AbsManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

final class XLinkInnerLocalDeviceManager extends AbsManager<String, XLinkCoreDevice> {
    public static XLinkInnerLocalDeviceManager getInstance() {
        return Holder.INSTANCE;
    }

    private XLinkInnerLocalDeviceManager() {

    }

    public static final class Holder {
        private static final XLinkInnerLocalDeviceManager INSTANCE = new XLinkInnerLocalDeviceManager();

        private Holder() {
        }
    }
}
