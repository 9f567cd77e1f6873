/*
 * Contract for symmetric encryption of byte arrays under an optional key. DefaultEncrytor returns
 * the data unchanged when no key is given.
 */
package cn.aldevia.sdk.core.java.encrypt;

import java.security.GeneralSecurityException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Encryptor {

    @NotNull
    byte[] decrypt(@NotNull byte[] data, @Nullable byte[] encryptkey)
            throws GeneralSecurityException;

    @NotNull
    byte[] encrypt(@NotNull byte[] data, @Nullable byte[] encryptkey)
            throws GeneralSecurityException;
}
