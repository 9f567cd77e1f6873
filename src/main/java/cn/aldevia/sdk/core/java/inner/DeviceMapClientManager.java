/*
 * Lazily created singleton AbsManager that maps String keys to String values; all of its storage
 * behaviour comes from AbsManager.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.data.AbsManager;

class DeviceMapClientManager extends AbsManager<String, String> {
    private DeviceMapClientManager() {
    }

    public static DeviceMapClientManager getInstance() {
        return Holder.INSTANCE;
    }

    public static final class Holder {
        private static final DeviceMapClientManager INSTANCE = new DeviceMapClientManager();

        private Holder() {
        }
    }
}
