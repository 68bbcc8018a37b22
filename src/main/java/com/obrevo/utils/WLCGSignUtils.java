package com.obrevo.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class WLCGSignUtils {

    private WLCGSignUtils() {
    }

    /** Lower-case hex MD5 of the UTF-8 text; "" for null. */
    public static String md5FromContent(String content) {
        if (content == null) {
            return "";
        }
        return toHex(md5(content.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * AES/CBC/PKCS5 with the MD5 of key as the 128-bit key and an IV of 16 ivByte values; the
     * result is Base64 text written with base64Flags. "" when encryption fails.
     */
    public static String encryptByAES(String content, String key, int base64Flags, int ivByte) {
        try {
            byte[] iv = new byte[16];
            Arrays.fill(iv, (byte) ivByte);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key.getBytes(StandardCharsets.UTF_8)), "AES"),
                    new IvParameterSpec(iv));
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), base64Flags);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }
}
