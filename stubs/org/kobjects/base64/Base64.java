/*
 * Stand-in for the kobjects Base64 helper, which no registry serves: it hands on to the JDK's
 * Base64. encode() breaks its output into lines of 76 characters, as callers strip CR/LF.
 */
package org.kobjects.base64;

public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getMimeEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text.replace(' ', '+'));
    }
}
