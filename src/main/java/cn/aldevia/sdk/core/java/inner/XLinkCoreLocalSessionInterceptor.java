/*
 * Keeps local sessions in LocalSessionManager keyed by device tag, and registers session ids with
 * XLinkCoreDeviceManager so ids can be mapped back to tags. A session must be generated for a
 * cached device before updateSession can fill in the device's key and id.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.core.java.encrypt.EncryptManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import org.jetbrains.annotations.Nullable;

public class XLinkCoreLocalSessionInterceptor implements SessionActionInterceptor {

    @Override
    public boolean deleteSession(String deviceTagOrSessionIdKey) {
        // Removing the session also clears its id mapping. False means no session was stored under
        // the key.
        LocalSession session = LocalSessionManager.getInstance().removeByKey(deviceTagOrSessionIdKey);
        if (session != null) {
            return XLinkCoreDeviceManager.getInstance().removeSessionMapDevice(session.getSessionId());
        }
        return false;
    }

    @Override
    @Nullable
    public SessionReadable generateSession(String deviceTag) {
        // Calling this repeatedly returns the same stored session.
        LocalSession oldSession = LocalSessionManager.getInstance().get(deviceTag);
        if (oldSession != null) {
            return oldSession;
        }
        XLinkCoreDevice device = XLinkInnerLocalDeviceManager.getInstance().get(deviceTag);
        if (device != null) {
            try {
                // Key-exchange length and DH type come from the cached device. Any exception
                // returns null and stores nothing.
                LocalSession session = new LocalSession(device.getMaxKeyExchangeParamLength(), (byte) device.getDHType());
                LocalSessionManager.getInstance().put(deviceTag, session);
                return session;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    @Nullable
    public SessionReadable getReadableSession(String deviceTag) {
        return LocalSessionManager.getInstance().get(deviceTag);
    }

    @Override
    public boolean updateSession(String deviceTag, String sessionId, byte[] devPubKey) {
        LocalSession session = LocalSessionManager.getInstance().get(deviceTag);
        XLinkCoreDevice device = XLinkInnerLocalDeviceManager.getInstance().get(deviceTag);
        if (device != null && session != null && sessionId != null && devPubKey != null) {
            // The device's public key is set through the DH implementation for its type. The id
            // mapping is recorded last, only after the key and id have been set.
            session.setDevSessionPubKey(EncryptManager.getInstance().getDHInterface((byte) device.getDHType()), devPubKey);
            session.setSessionId(sessionId);
            XLinkCoreDeviceManager.getInstance().putSessionMapDevice(sessionId, deviceTag);
            return true;
        }
        return false;
    }
}
