/*
 * Encodes text into a QR bit matrix with ZXing and renders it as a bitmap in one of five styles
 * chosen by an int. createQRCode validates the input, builds encoding hints, encodes, crops the
 * blank border when margin is negative, then dispatches. Style 0 is plain black on white; style 1
 * fills dark modules with pixels from an image; styles 2 to 4 draw the code into a fixed rectangle
 * on a decoded frame image. Every resource image goes through loadScaledBitmap with the shared
 * sampleSize, and frame coordinates are divided by that same value.
 */
package com.smart.qrcode.module.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.smart.qrcode.pro.R;

import java.util.Hashtable;

/**
 * 二维码生成相关功能
 */
public class QRCodeUtil {
    /**
     * Used both as the decode down-sampling factor and as the divisor for the frame rectangles, so
     * the rectangles stay aligned with a frame decoded at reduced size. With 3, frame x 180 maps
     * to 60, and 841 maps to 280 because integer division truncates.
     */
    private static int sampleSize = 3;


    /**
     * Returns null for empty content, a negative width or height, an encoding failure, or a style
     * outside 0 to 4.
     */
    public static Bitmap createQRCode(Context context, String content,
                                      int widthPix, int heightPix, String characterSet,
                                      ErrorCorrectionLevel level, int margin, int style) {
        if (TextUtils.isEmpty(content)) {
            Log.e("QRCodeUtil", "内容不能为空");
            return null;
        }
        // Zero passes this check; only negative sizes are rejected.
        if (widthPix < 0 || heightPix < 0) {
            Log.e("QRCodeUtil", "宽或高不能小于0");
            return null;
        }
        // Hints are added only when given: a charset if non-empty, a level if non-null, and a
        // margin only if positive. A margin of 0 or below leaves ZXing's default quiet zone, and a
        // negative margin then strips it by cropping.
        try {
            // 配置参数
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            // 字符编码
            if (!TextUtils.isEmpty(characterSet))
                hst.put(EncodeHintType.CHARACTER_SET, characterSet);
            //容错级别
            if (level != null) hst.put(EncodeHintType.ERROR_CORRECTION, level);
            // 空白边距
            if (margin > 0) hst.put(EncodeHintType.MARGIN, margin);
            //生成矩阵
            BitMatrix matrix = new QRCodeWriter().encode(
                    content, BarcodeFormat.QR_CODE, widthPix,
                    heightPix, hst);
            //去除空白边沿
            if (margin < 0) matrix = cropToContent(matrix);
            // Stays null for an unknown style, so the caller receives null.
            Bitmap bitmap = null;
            switch (style) {
                case 0:
                    //默认
                    bitmap = toBitmap(Color.BLACK, Color.WHITE, matrix);
                    break;
                case 1:
                    bitmap = createStyle1Bitmap(context, matrix);
                    break;
                case 2:
                    bitmap = createStyle2Bitmap(context, matrix);
                    break;
                case 3:
                    bitmap = createStyle3Bitmap(context, matrix);
                    break;
                case 4:
                    bitmap = createStyle4Bitmap(context, matrix);
                    break;
            }
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is printed and falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps each matrix cell to one ARGB pixel in row-major order: with width 300, cell (5,2) goes
     * to index 2*300+5 = 605.
     */
    private static Bitmap toBitmap(int onColor, int offColor, BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();//获得宽高
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = onColor;
                } else {
                    pixels[y * width + x] = offColor;
                }
            }
        }
        Bitmap bm = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bm.setPixels(pixels, 0, width, 0, 0, width, height);
        return bm;
    }


    /**
     * 样式1
     */
    private static Bitmap createStyle1Bitmap(Context context, BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();//获得宽高
        // Dark modules take the color at the same position in bg_create_style1, stretched to the
        // code size; Color.BLACK is used only if that image fails to decode.
        int[] pixels = buildPixels(context, width, height, Color.BLACK, Color.WHITE, matrix, R.drawable.bg_create_style1);
        Bitmap bm = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bm.setPixels(pixels, 0, width, 0, 0, width, height);
        return bm;
    }

    /**
     * 样式2
     */
    private static Bitmap createStyle2Bitmap(Context context, BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();//获得宽高
        int[] pixels = buildPixels(context, width, height, Color.BLACK, Color.WHITE, matrix, R.drawable.bg_create_style2_2);
        Bitmap codePic = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        codePic.setPixels(pixels, 0, width, 0, 0, width, height);
        //其绘制区域
        Rect src = new Rect(0, 0, codePic.getWidth(), codePic.getHeight()); // 图片大小
        // The frame is decoded at the reduced sample size and copied as mutable ARGB_8888, so the
        // Canvas can draw onto the copy.
        Bitmap bg = loadScaledBitmap(R.drawable.bg_create_style2_1, context);
        Bitmap result = bg.copy(Bitmap.Config.ARGB_8888, true);
        //缩放区域
        RectF dst = new RectF(180 / sampleSize, 184 / sampleSize, 834 / sampleSize, 841 / sampleSize);
        Canvas canvas = new Canvas(result);
        // Scales the whole code bitmap into dst, whose corners are frame pixel positions divided
        // by sampleSize to match the down-sampled frame.
        canvas.drawBitmap(codePic, src, dst, null);
        // Only the intermediate code bitmap is recycled; the returned result is a separate bitmap.
        if (codePic != null)
            codePic.recycle();
        return result;
    }

    /**
     * 样式3
     */
    private static Bitmap createStyle3Bitmap(Context context, BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();//获得宽高
        // Light modules are transparent, so the frame image shows through between dark modules
        // once drawn.
        int[] pixels = buildPixels(context, width, height, Color.BLACK, Color.TRANSPARENT, matrix, 0);
        Bitmap codePic = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        codePic.setPixels(pixels, 0, width, 0, 0, width, height);
        //其绘制区域
        Rect src = new Rect(0, 0, codePic.getWidth(), codePic.getHeight()); // 图片大小
        Bitmap bg = loadScaledBitmap(R.drawable.bg_create_style3, context);
        Bitmap result = bg.copy(Bitmap.Config.ARGB_8888, true);
        //缩放区域
        RectF dst = new RectF(276 / sampleSize, 276 / sampleSize, 804 / sampleSize, 804 / sampleSize);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(codePic, src, dst, null);
        if (codePic != null)
            codePic.recycle();
        return result;
    }

    private static Bitmap createStyle4Bitmap(Context context, BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();//获得宽高
        // Dark modules use a color resource instead of black, on white.
        int[] pixels = buildPixels(context, width, height, context.getResources().getColor(R.color.color_394253), Color.WHITE, matrix, 0);
        Bitmap codePic = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        codePic.setPixels(pixels, 0, width, 0, 0, width, height);
        //其绘制区域
        Rect src = new Rect(0, 0, codePic.getWidth(), codePic.getHeight()); // 图片大小
        Bitmap bg = loadScaledBitmap(R.drawable.bg_create_style4, context);
        Bitmap result = bg.copy(Bitmap.Config.ARGB_8888, true);
        //缩放区域
        RectF dst = new RectF(259 / sampleSize, 259 / sampleSize, 820 / sampleSize, 820 / sampleSize);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(codePic, src, dst, null);
        if (codePic != null)
            codePic.recycle();
        return result;
    }


    /**
     * Builds a row-major w by h pixel array from the matrix. A resourceId of 0 or below means flat
     * colors; otherwise the decoded image is stretched to w by h, and each dark module copies the
     * image pixel at the same x and y.
     */
    public static int[] buildPixels(Context context, int w, int h, int color, int emptyColor, BitMatrix matrix, int resourceId) {
        Bitmap bg = null;
        if (resourceId > 0) bg = loadScaledBitmap(resourceId, context);
        int[] full = new int[w * h];
        int[] bgPix = new int[w * h];
        if (bg != null) {
            // Stretches the image to exactly the matrix size with filtering off, so every matrix
            // cell has exactly one image pixel to copy.
            bg = Bitmap.createScaledBitmap(bg, w, h, false);
            bg.getPixels(bgPix, 0, w, 0, 0, w, h);
        }

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (matrix.get(x, y)) {
                    if (bg != null) {
                        full[y * w + x] = bgPix[y * w + x];
                    } else {
                        full[y * w + x] = color;
                    }
                } else {
                    full[y * w + x] = emptyColor;
                }
            }
        }
        // The stretched image is recycled after its pixels have been copied into the arrays, so
        // the returned array does not depend on it.
        if (bg != null) bg.recycle();
        return full;
    }


    /**
     * Decodes a drawable resource down-sampled by sampleSize.
     */
    private static Bitmap loadScaledBitmap(int resourceId, Context context) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 has no alpha channel, which is why the style methods copy the frame to ARGB_8888
        // before drawing on it.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        //设置inJustDecodeBounds为true后，decodeFile并不分配空间，
        //但可计算出原始图片的长度和宽度，即有效的options.outWidth和options.outHeight。
        options.inJustDecodeBounds = true;
        final TypedValue value = new TypedValue();
        context.getResources().getValue(resourceId, value, true);
        options.inTargetDensity = value.density;
        BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        // The second decode allocates pixels at about 1/sampleSize of each side, for example a 900
        // px frame becomes about 300 px.
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resourceId, options);
    }

    /**
     * Crops the matrix to its enclosing rectangle.
     */
    private static BitMatrix cropToContent(BitMatrix matrix) {
        // rect is {left, top, width, height}. For example, {4, 4, 20, 20} gives 20 by 20, copied
        // from source cells 4 to 23.
        int[] rect = matrix.getEnclosingRectangle();
        int rectWidth = rect[2];
        int rectHeight = rect[3];
        // The output is exactly the enclosing rectangle's size; cell (x, y) of the output reads
        // source cell (left + x, top + y).
        BitMatrix output = new BitMatrix(rectWidth, rectHeight);
        output.clear();
        // The output starts cleared, so only set cells need copying.
        for (int x = 0; x < rectWidth; x++) {
            for (int y = 0; y < rectHeight; y++) {
                if (matrix.get(rect[0] + x, rect[1] + y)) {
                    output.set(x, y);
                }
            }
        }
        return output;
    }
}
