/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding. encrypt puts a fresh random 16-byte IV
 * in front of the ciphertext and Base64-encodes both. decrypt splits that layout apart again. Both
 * get the same key from keyOf, so a text decrypts only with the same key string.
 */
package com.fennovan.fennovan_v1.Private_tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密：密钥由key字符串的SHA-256得到，密文为 随机IV + 密文 的Base64文本。
 */
public class AES_code {
    private static final String MODE = "AES/CBC/PKCS5Padding";

    public static String encrypt(String text, String key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(MODE);
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // The layout is the IV in bytes 0 to 15 and the ciphertext after it. For example, a 5-byte
        // text pads to one 16-byte block, which gives 32 bytes and 44 Base64 characters.
        byte[] out = new byte[iv.length + enc.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(enc, 0, out, iv.length, enc.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(MODE);
        // The IV is read back from the first 16 bytes and the rest is deciphered; input shorter
        // than 16 bytes throws here.
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec keyOf(String key) throws Exception {
        // SHA-256 always yields 32 bytes, so the key is AES-256 whatever the length of the key
        // string.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
