/*
 * Encrypts and decrypts data with AES-CBC. It first hashes the supplied key with MD5 and passes
 * the 16-byte digest as an AES-128 key to AESHelper. When the key is absent, the data passes
 * through unchanged. When gateway debug is enabled in the core config, the input and output are
 * logged in hex.
 */
package cn.aldevia.sdk.core.java.encrypt;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreSDK;

import java.security.GeneralSecurityException;

import org.jetbrains.annotations.NotNull;

public class DefaultEncrytor implements Encryptor {

    private static final String TAG = "Encryptor";

    @NotNull
    @Override
    public byte[] decrypt(@NotNull byte[] data, byte[] encryptkey) throws GeneralSecurityException {
        // Decryption is skipped whenever ByteUtil.isEmpty reports the key as empty.
        if (!ByteUtil.isEmpty(encryptkey)) {
            // Any key length is reduced to the 16-byte MD5 digest, which always fits the AES key
            // size.
            byte[] aesKey = ByteUtil.digestMD5(encryptkey);
            byte[] bytes = AESHelper.decryptAESCBC(data, aesKey);
            if (XLinkCoreSDK.getInstance().getXLinkCoreConfig().isEnableGatewayDebug()) {
                XLog.d(TAG, null,
                        ByteUtil.bytesToHex(data), " decrypt as ", ByteUtil.bytesToHex(bytes));
            }
            return bytes;
        } else {
            return data;
        }
    }

    @NotNull
    @Override
    public byte[] encrypt(@NotNull byte[] data, byte[] encryptkey) throws GeneralSecurityException {
        // Only a null key skips encryption here. A zero-length key that is not null is still
        // hashed and used.
        if (encryptkey != null) {
            byte[] aesKey = ByteUtil.digestMD5(encryptkey);
            byte[] bytes = AESHelper.encryptAESCBC(data, aesKey);
            if (XLinkCoreSDK.getInstance().getXLinkCoreConfig().isEnableGatewayDebug()) {
                XLog.d(TAG, null,
                        ByteUtil.bytesToHex(data), " encrypt as ", ByteUtil.bytesToHex(bytes));
            }
            return bytes;
        } else {
            return data;
        }
    }
}
