package cn.aldevia.sdk.core.java.encrypt;

import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jf.d_2;

public class AESHelper {

    @d_2
    public static byte[] decryptAESCBC(@d_2 byte[] data, @d_2 byte[] aesKey)
            throws GeneralSecurityException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(2, secretKeySpec, new IvParameterSpec(ProtocolConstant.SESSION_LOCAL_ENCRYPTION_AES_IV));
        return cipher.doFinal(data);
    }

    @d_2
    public static byte[] encryptAESCBC(@d_2 byte[] data, @d_2 byte[] aesKey)
            throws GeneralSecurityException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(1, secretKeySpec, new IvParameterSpec(ProtocolConstant.SESSION_LOCAL_ENCRYPTION_AES_IV));
        return cipher.doFinal(data);
    }

}
