/*
 * Contract for pairing-session operations keyed by device tag: deleting, creating for cloud with
 * an id and signature or for local with a session id, updating pairing or handshake data,
 * exporting pairing info into JSON, and fetching a read-only view.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.XLinkInterceptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PairingSessionActionInterceptor extends XLinkInterceptor {
    void deletePairingSession(String devTag);
    @NotNull PairingReadable generatePairingSessionForCloud(String devTag, short pairingIdShort, @NotNull byte[] pairingSignature);
    @NotNull PairingReadable generatePairingSessionForLocal(String devTag, String sessionIdHexString);
    boolean updatePairingSession(String devTag, short pairingIdShort, byte[] pairingSignature);

    /**
     * Unlike the other operations, this one also takes a user id alongside the device tag.
     */
    boolean updateHandshakeSession(String userId, String devTag, String sessionIdHexString, byte[] devSessionPubKey);

    void getPairInfoJson(@NotNull JSONObject json);
    // if pairingSession not exist return null;
    @Nullable PairingReadable getReadablePairingSession(String devTag);
}
