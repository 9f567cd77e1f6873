/*
 * Extends the core local-session rules for gateway setups, using GatewayCoreDeviceHelper's device
 * type per tag. Deleting a gateway's session also deletes the sessions of every sub-device linked
 * to it in XLinkGatewayDeviceManager. Sub-devices (type 2) get sessions stored directly in
 * LocalSessionManager, and updateSession fills them in later. All other tags fall through to the
 * parent behavior.
 */
package cn.aldevia.sdk.core.java.inner;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class XLinkGatewayLocalSessionInterceptor extends XLinkCoreLocalSessionInterceptor {
    /**
     * A reusable scratch list for the gateway's sub-device tags. It is guarded by its own monitor
     * and cleared after each use, so concurrent deletes do not mix their results.
     */
    private final List<String> subDeviceTags = new ArrayList<>();

    @Override
    public boolean deleteSession(String devTag) {
        // 1: gateway device, its sub devices' sessions are removed as well
        if (GatewayCoreDeviceHelper.getDeviceTypeByDevTag(devTag) == 1) {
            synchronized (subDeviceTags) {
                XLinkGatewayDeviceManager.getInstance().getSubDeviceTagsFromGateway(devTag, subDeviceTags);
                for (String subDevTag : subDeviceTags) {
                    super.deleteSession(subDevTag);
                }
                subDeviceTags.clear();
            }
        }
        return super.deleteSession(devTag);
    }

    @Nullable
    @Override
    public SessionReadable generateSession(String devTag) {
        // 2: sub device
        if (GatewayCoreDeviceHelper.getDeviceTypeByDevTag(devTag) == 2) {
            // Reuses an existing session if one exists. Otherwise it stores an empty one with null
            // id and key, which updateSession fills in later.
            LocalSession session = LocalSessionManager.getInstance().get(devTag);
            if (session == null) {
                session = new LocalSession(null, null);
                LocalSessionManager.getInstance().put(devTag, session);
            }
            return session;
        }
        return super.generateSession(devTag);
    }

    @Override
    public boolean updateSession(String devTag, String sessionId, byte[] sessionKey) {
        // For a sub-device, only an already generated session is updated, so updateSession must
        // follow generateSession. The new session id is also mapped back to the device tag. It
        // returns false when no session exists.
        if (GatewayCoreDeviceHelper.getDeviceTypeByDevTag(devTag) == 2) {
            LocalSession session = LocalSessionManager.getInstance().get(devTag);
            if (session != null) {
                session.setSessionId(sessionId);
                session.setSessionKey(sessionKey);
                XLinkCoreDeviceManager.getInstance().putSessionMapDevice(sessionId, devTag);
                return true;
            }
            return false;
        }
        return super.updateSession(devTag, sessionId, sessionKey);
    }
}
