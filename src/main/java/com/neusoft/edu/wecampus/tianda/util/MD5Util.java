/*
 * Hashes a string's UTF-8 bytes with the algorithm named by EncryptEnum.MD5 and returns the digest
 * as lowercase hex. A missing algorithm is rethrown as IllegalStateException.
 */
package com.neusoft.edu.wecampus.tianda.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要, 返回 32 位小写十六进制
 */
public class MD5Util {

    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance(EncryptEnum.MD5.getAlgorithm())
                    .digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking and %02x give exactly two characters per byte and keep leading zeros, so
                // 0x0a becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
