/*
 * Process-wide registry of LocalSession objects keyed by string. Its single instance is created on
 * the first getInstance call, through the holder-class idiom.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.data.AbsManager;

import org.jetbrains.annotations.NotNull;

final class LocalSessionManager extends AbsManager<String, LocalSession> {

    public static final class Holder {
        private static final LocalSessionManager INSTANCE = new LocalSessionManager();

        private Holder() {
        }
    }

    @NotNull
    public static LocalSessionManager getInstance() {
        return Holder.INSTANCE;
    }

    private LocalSessionManager() {
    }
}
