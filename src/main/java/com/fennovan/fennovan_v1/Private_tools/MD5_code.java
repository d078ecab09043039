/*
 * Computes the MD5 digest of the string's UTF-8 bytes and returns it as 32 lowercase hex
 * characters.
 */
package com.fennovan.fennovan_v1.Private_tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5_code {

    //字符串的MD5摘要，小写十六进制
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // The mask lifts negative bytes into 0 to 255 so that %02x prints two digits; for
                // example, byte -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Wrapped unchecked so callers need no checked exception; the platform is required to
            // supply MD5.
            throw new IllegalStateException(e);
        }
    }
}
