/*
 * Stand-in for the text-recognition SDK's image wrapper: holds the bitmap to be recognised.
 */
package unnamed;

import android.graphics.Bitmap;

public class VisionImage {
    private final Bitmap bitmap;

    private VisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static VisionImage fromBitmap(Bitmap bitmap) {
        return new VisionImage(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
