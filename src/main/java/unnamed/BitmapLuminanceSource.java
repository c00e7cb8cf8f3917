/*
 * Copies every ARGB pixel of the bitmap once, in the constructor, and gives zxing an
 * RGBLuminanceSource built from them. getRow and getMatrix forward to that source, so later
 * changes to the bitmap are not seen.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

/**
 * zxing luminance source over the pixels of a Bitmap; zxing's RGBLuminanceSource (final) turns
 * them into grey.
 */
public class BitmapLuminanceSource extends LuminanceSource {

    private final RGBLuminanceSource source;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int[] pixels = new int[getWidth() * getHeight()];
        // The stride equals the width, so the array holds the rows back to back.
        bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        source = new RGBLuminanceSource(getWidth(), getHeight(), pixels);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
