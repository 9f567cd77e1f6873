package com.ralralio.homecontroller.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String getMD5(File file) {
        // Signum 1 keeps the digest positive. toString(16) drops leading zeros, so the hex is
        // left-padded with zeros to 32 characters.
        BigInteger bigInteger = null;

        try {
            // Reads in 8 KB blocks, so the whole file is never held in memory.
            byte[] buffer = new byte[8192];
            int len = 0;
            MessageDigest md = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(file);
            while ((len = fis.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }

            fis.close();
            byte[] bytes = md.digest();
            bigInteger = new BigInteger(1, bytes);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A file that could not be read has no digest.
        if (bigInteger == null) {
            return null;
        }
        String hex = bigInteger.toString(16);
        while (hex.length() < 32) {
            hex = "0" + hex;
        }
        return hex;
    }
}
