/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. It uses the caller's
 * raw key and the fixed IV in ProtocolConstant, so both ends need the same key and the same IV.
 */
package cn.aldevia.sdk.core.java.encrypt;

import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;

public class AESHelper {

    @NotNull
    public static byte[] decryptAESCBC(@NotNull byte[] data, @NotNull byte[] aesKey)
            throws GeneralSecurityException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE. A key that is not 16, 24 or 32 bytes long makes init
        // throw.
        cipher.init(2, secretKeySpec, new IvParameterSpec(ProtocolConstant.SESSION_LOCAL_ENCRYPTION_AES_IV));
        // Input whose length is not a multiple of 16, or whose padding fails the check, makes
        // doFinal throw.
        return cipher.doFinal(data);
    }

    @NotNull
    public static byte[] encryptAESCBC(@NotNull byte[] data, @NotNull byte[] aesKey)
            throws GeneralSecurityException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE. Output is padded to the next multiple of 16, so 16 input
        // bytes give 32 output bytes.
        cipher.init(1, secretKeySpec, new IvParameterSpec(ProtocolConstant.SESSION_LOCAL_ENCRYPTION_AES_IV));
        return cipher.doFinal(data);
    }

}
