package com.neusoft.edu.wecampus.tianda.util;

/**
 * 第三方网页系统用的身份证加密 (请求头 idnumber): 与 DESCoderUtils 同一方案, 密钥 "TdThird1"
 */
public class DESCoderThirdUtils {

    private static final String KEY = "TdThird1";

    public static String desEncode(String plain) throws Exception {
        return DESCoderUtils.desEncode(plain, KEY);
    }
}
