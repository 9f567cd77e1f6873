/*
 * Contract for the local session operations that the device manager hands off. Keys may be either
 * a device tag or a session id, as each implementation decides.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.core.XLinkInterceptor;

import org.jetbrains.annotations.Nullable;

public interface SessionActionInterceptor extends XLinkInterceptor {

    boolean deleteSession(@Nullable String deviceTagOrSessionIdKey);

    @Nullable
    SessionReadable generateSession(@Nullable String deviceTag);

    @Nullable
    SessionReadable getReadableSession(@Nullable String deviceTagOrSessionIdKey);

    /**
     * Records the device's session id and public key on a session that already exists.
     */
    boolean updateSession(@Nullable String deviceTag, @Nullable String sessionId, @Nullable byte[] devPubKey);

}
