/*
 * Read-only view of pairing state: validity checks for the handshake and pairing sessions, the
 * pairing id and signature, and export of both into a caller-supplied JSON object under
 * caller-chosen field names.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PairingReadable {

    boolean isHandshakeSessionValid();

    boolean isPairingSessionValid();

    @Nullable
    SessionReadable getHandshakeSession();

    short getPairingId();

    @NotNull
    byte[] getPairingSignature();

    @NotNull
    JSONObject getPairingInfoJson(@NotNull JSONObject root, @NotNull String pairingIdField, @NotNull String pairingSignatureField);
}
