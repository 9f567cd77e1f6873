/*
 * Process-wide registry of PairingSession objects keyed by string. Its single instance is created
 * on the first getInstance call, through the holder-class idiom.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.data.AbsManager;

import org.jetbrains.annotations.NotNull;

final class PairingSessionManager extends AbsManager<String, PairingSession> {

    public static final class Holder {
        private static final PairingSessionManager INSTANCE = new PairingSessionManager();

        private Holder() {
        }
    }

    @NotNull
    public static PairingSessionManager getInstance() {
        return Holder.INSTANCE;
    }

    private PairingSessionManager() {
    }
}
