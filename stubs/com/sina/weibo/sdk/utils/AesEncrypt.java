// Small replacement for the Weibo SDK's AesEncrypt: AES with a fixed key, as Base64 text.
package com.sina.weibo.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncrypt {

    private static final SecretKeySpec KEY =
            new SecretKeySpec("g17.sdk.aes.key!".getBytes(StandardCharsets.UTF_8), "AES");
    // A fixed IV keeps equal texts equal once encrypted, as the login records compare them so.
    private static final IvParameterSpec IV = new IvParameterSpec(new byte[16]);

    public static String Encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.getEncoder().encodeToString(
                    cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null when the text is not one Encrypt made. */
    public static String Decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)),
                    StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, KEY, IV);
        return cipher;
    }
}
