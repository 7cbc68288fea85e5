/*
 * Encrypts a UTF-8 string with DES and hex-encodes the ciphertext. The one-argument form uses the
 * class key, while the package-private two-argument form lets classes such as DESCoderThirdUtils
 * supply their own key.
 */
package com.neusoft.edu.wecampus.tianda.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密: DES/ECB/PKCS5Padding, 密钥 "WeCampus", 明文 UTF-8, 密文转大写十六进制 (可直接放进 URL 路径)
 */
public class DESCoderUtils {

    private static final String KEY = "WeCampus";

    public static String desEncode(String plain) throws Exception {
        return desEncode(plain, KEY);
    }

    static String desEncode(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "DES"));
        byte[] bytes = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte is masked to 0-255 and written as two uppercase hex digits. Output is
            // therefore twice the padded ciphertext length, e.g. 16 characters for any plaintext
            // under 8 bytes.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
