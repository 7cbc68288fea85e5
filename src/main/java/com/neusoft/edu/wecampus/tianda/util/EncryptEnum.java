/*
 * Maps each supported algorithm to the standard name string used by Java security APIs;
 * getAlgorithm returns that string.
 */
package com.neusoft.edu.wecampus.tianda.util;

/**
 * 加密算法
 *
 */
public enum EncryptEnum {
    /**不可逆加密算法*/
    MD5("MD5"),           //消息摘要算法。
    SHA("SHA-1"),         //安全散列算法。
    SHA256("SHA-256"),    //安全散列算法。

    /**可逆 对称加密算法（加密密钥与解密密钥相同）*/
    AES("AES");           //高级加密标准。


    private final String algorithm;

    EncryptEnum(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }

}
