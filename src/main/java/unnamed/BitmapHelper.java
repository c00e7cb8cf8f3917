/*
 * Turns camera NV21 frames into ARGB bitmaps, rotates, mirrors and scales bitmaps, and decodes
 * pictures from a path or a Uri. Both decoders share sampleSize: a bounds-only pass reads the
 * picture's size, the power-of-two sample that keeps both sides within MAX_SIDE is chosen, and a
 * second pass decodes the pixels. Every method is static and returns null, or its input, on bad
 * input.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.InputStream;

/**
 * Bitmap work of the capture flows: a camera preview frame to a bitmap, turning, resizing, and
 * decoding a picked picture from a file or a content Uri.
 */
public class BitmapHelper {

    /** Longest side a decoded picture keeps; larger files are sampled down. */
    private static final int MAX_SIDE = 2048;

    /**
     * Converts an NV21 preview frame (the camera's default format) to an ARGB bitmap, or null
     * when the data is shorter than the size says.
     */
    public static Bitmap yuvToBitmap(byte[] nv21, int width, int height) {
        // NV21 holds width*height luma bytes plus half as many interleaved chroma bytes, so a
        // 640x480 frame needs 460800 bytes.
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height * 3 / 2) {
            return null;
        }
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int row = 0; row < height; row++) {
            // One chroma row serves two luma rows, so row 5 reads the chroma row that starts at
            // frameSize + 2*width.
            int uvRow = frameSize + (row >> 1) * width;
            for (int col = 0; col < width; col++) {
                int y = (nv21[row * width + col] & 0xff) - 16;
                // Chroma pairs are V then U and serve two columns; col & ~1 rounds down to the
                // even index, so columns 6 and 7 both read V at 6 and U at 7.
                int v = (nv21[uvRow + (col & ~1)] & 0xff) - 128;
                int u = (nv21[uvRow + (col & ~1) + 1] & 0xff) - 128;
                // The coefficients are scaled by 1024 and each >> 10 removes that scale; luma
                // below 16 is treated as black.
                int y1192 = 1192 * Math.max(y, 0);
                int r = clamp((y1192 + 1634 * v) >> 10);
                int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
                int b = clamp((y1192 + 2066 * u) >> 10);
                // Opaque alpha in the top byte, then red, green and blue.
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /** Turns the bitmap clockwise by degrees, then mirrors it as asked. */
    public static Bitmap rotate(Bitmap bitmap, float degrees, boolean flipHorizontal, boolean flipVertical) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Post-concatenating the turn and then the scale mirrors the already turned image, so the
        // flips follow the turned axes.
        matrix.postRotate(degrees);
        matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Scales the bitmap to exactly width x height, the size of the view that showed it. */
    public static Bitmap resizeToFit(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // The aspect ratio is not kept: a 100x50 bitmap fitted to 60x60 is stretched vertically.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Decodes a picture file, sampled down to MAX_SIDE; null when it is no picture. */
    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled, and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes a picture from a content or file Uri; limitSize samples it down to MAX_SIDE, and
     * mutable gives a bitmap that can be drawn on. Null when it cannot be read.
     */
    public static Bitmap decodeUri(Context context, Uri uri, boolean limitSize, boolean mutable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            if (limitSize) {
                options.inJustDecodeBounds = true;
                // A Uri stream can be read only once, so the bounds pass and the pixel pass each
                // open a stream of their own through decodeStream.
                decodeStream(context, uri, options);
                options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
                options.inJustDecodeBounds = false;
            }
            options.inMutable = mutable;
            return decodeStream(context, uri, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    private static int sampleSize(int width, int height) {
        int sample = 1;
        // Doubles until both sides fit: 5000x3000 gives 2 (2500 still too wide), then 4
        // (1250x750).
        while (width / sample > MAX_SIDE || height / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }
}
