/*
 * Singleton that draws a local image captcha. Each getBitmap call picks 4 characters from an
 * alphabet without 0, 1, i, l, o and similar characters, and stores them. It then paints them with
 * random colour, skew and offset, plus 4 random lines, on a 240x90 light grey bitmap. getCode
 * returns the text of the latest bitmap, so compare input after getBitmap and before the next
 * call.
 */
package com.neusoft.edu.wecampus.tianda.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 登录页本地图形验证码: getBitmap 每次画一个新的 4 位随机码, getCode 返回最近一次的文字
 */
public class VerificationCodeUtil {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int WIDTH = 240;
    private static final int HEIGHT = 90;
    private static final int CODE_LENGTH = 4;
    private static final int LINE_COUNT = 4;

    private static VerificationCodeUtil sInstance;

    private final Random mRandom = new Random();
    /**
     * Null until getBitmap first runs, replaced on every call, and shared by all users of the
     * singleton.
     */
    private String mCode;

    public static synchronized VerificationCodeUtil getInstance() {
        if (sInstance == null) {
            sInstance = new VerificationCodeUtil();
        }
        return sInstance;
    }

    public Bitmap getBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[mRandom.nextInt(CHARS.length)]);
        }
        mCode = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        // Splits the width into 5 slots of 48 px. Character i starts between x = 48i + 24 and 48i
        // + 47, with a baseline between 58.5 and 75.5.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            paint.setTextSkewX(mRandom.nextFloat() - 0.5f);
            float x = step * i + step / 2f + mRandom.nextInt(step / 2);
            float y = HEIGHT * 0.65f + mRandom.nextInt(HEIGHT / 5);
            canvas.drawText(String.valueOf(mCode.charAt(i)), x, y, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT),
                    mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return mCode;
    }

    private int randomColor() {
        // Capping each channel below 160 keeps text and lines darker than the 238-grey background.
        return Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160));
    }
}
