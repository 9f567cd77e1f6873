package cn.aldevia.sdk.core.java.encrypt;

import java.security.GeneralSecurityException;

import jf.d_2;
import jf.e_2;

public interface Encryptor {

    @d_2
    byte[] decrypt(@d_2 byte[] data, @e_2 byte[] encryptkey)
            throws GeneralSecurityException;

    @d_2
    byte[] encrypt(@d_2 byte[] data, @e_2 byte[] encryptkey)
            throws GeneralSecurityException;
}
