/*
 * Read-only view of one local session. It exposes the Diffie-Hellman parameters, the app's key
 * pair, the device's public key, the session id, the derived secret and validity flags.
 */
package cn.aldevia.sdk.core.java.inner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SessionReadable {

    byte getDHParamG();
    @NotNull
    byte[] getDHParamP();
    @NotNull
    byte[] getAppSessionPubKey();
    @NotNull
    byte[] getAppSessionPriKey();
    @NotNull
    byte[] getDevSessionPubKey();
    @Nullable
    String getSessionId();
    @NotNull
    byte[] getSessionSecretKey();
    boolean isSessionIdValid();
    boolean isSessionValid();
}
