/*
 * Renders text as a QR code bitmap. Charset, error correction and margin hints are added only when
 * non-empty. ZXing encodes the text into a bit matrix of the requested size, and each set module
 * becomes colorBlack and each clear one colorWhite in an ARGB_8888 bitmap. Encoding errors and
 * invalid arguments are logged and return null.
 */
package com.neusoft.edu.wecampus.tianda.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码图片生成 (ZXing)
 */
public class QrCodeUtils {

    /**
     * @param characterSet         字符集, 如 "UTF-8"
     * @param errorCorrectionLevel 容错级别 L/M/Q/H
     * @param margin               白边宽度 (模块数)
     * @return 二维码图片, 内容无法编码时为 null
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrectionLevel, String margin, int colorBlack, int colorWhite) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        if (!StringUtils.isEmpty(characterSet)) {
            hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        }
        if (!StringUtils.isEmpty(errorCorrectionLevel)) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
        }
        if (!StringUtils.isEmpty(margin)) {
            // Margin and error correction are passed as strings, which ZXing parses into a module
            // count and a level.
            hints.put(EncodeHintType.MARGIN, margin);
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row-major at index y * width + x, so in a 200x200 image point (3,
            // 1) lands at index 203.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.e("QrCodeUtils", e.getMessage());
            return null;
        }
    }
}
