/*
 * Singleton map from String keys to LocalClient entries, built on AbsManager and created lazily
 * through the nested holder on the first getInstance call.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.data.AbsManager;

final class XLinkLocalClientManager extends AbsManager<String, LocalClient>{

    public static XLinkLocalClientManager getInstance() {
        return Holder.INSTANCE;
    }

    private XLinkLocalClientManager(){
    }

    public static final class Holder {
        private static final XLinkLocalClientManager INSTANCE = new XLinkLocalClientManager();

        private Holder() {
        }
    }

}
