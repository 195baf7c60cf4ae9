package com.syviria.oldapp.dreambook.util;

import org.kobjects.base64.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wire cipher shared with the server: AES over UTF-8 text, carried as Base64. Request
 * parameters, the mxr-key header, request bodies and every response "Body" go through it.
 */
public class Cryption {
    private static final byte[] KEY = "syviria#bookhome".getBytes(StandardCharsets.US_ASCII);

    /**
     * @param utf8 whether the text is taken as UTF-8 (true everywhere) or in the platform charset
     */
    public static byte[] encryption(String text, boolean utf8) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(text.getBytes(utf8 ? StandardCharsets.UTF_8 : Charset.defaultCharset()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of {@link #encryption} on one line. */
    public static String encryptionToStr(String text, boolean utf8) {
        return Base64.encode(encryption(text, utf8)).replace("\r", "").replace("\n", "");
    }

    /** The text of a Base64 cipher text, or null where it is not one. */
    public static String decryption(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(Base64.decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
