/*
 * Process-wide singleton that chooses a Diffie-Hellman implementation by type byte. It also
 * exposes a shared DefaultEncrytor.
 */
package cn.aldevia.sdk.core.java.encrypt;

import org.jetbrains.annotations.NotNull;

public final class EncryptManager {

    public static final Encryptor DEFAULT_ENCRYTOR = new DefaultEncrytor();

    /**
     * Both DH implementations are created once per manager and shared by all callers. Neither of
     * them keeps instance state.
     */
    private DHInterface mSimpleDH = new SimpleDH();
    private DHInterface mNormalDH = new NormalDH();

    /**
     * The instance is created only when getInstance first touches Holder, because a nested class
     * loads on first use.
     */
    public static class Holder {
        private static final EncryptManager INSTANCE = new EncryptManager();

        private Holder() {
        }
    }

    public static EncryptManager getInstance() {
        return Holder.INSTANCE;
    }

    @NotNull
    public DHInterface getDHInterface(byte type) {
        switch (type) {
            case 0x00:
                return mSimpleDH;
            case 0x01:
                return mNormalDH;
            // Any type other than 0x00 or 0x01 falls back to SimpleDH instead of failing.
            default:
                return mSimpleDH;
        }
    }


}
