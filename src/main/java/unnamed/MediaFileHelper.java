/*
 * Builds files in the QRCode subfolder of the public Pictures directory, creating the folder on
 * first use. It gives either a named or time-stamped JPEG path for callers to write, or a PNG
 * written from a bitmap for sharing. insertImage then registers such a file in the MediaStore
 * images table with its name, size, dimensions, orientation and optional location. The file
 * methods return null when the folder can't be made.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files for saved and shared pictures, in the public Pictures folder, and their MediaStore rows.
 */
public class MediaFileHelper {

    public static final int MEDIA_TYPE_IMAGE = 1;

    private static File getMediaDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "QRCode");
        // mkdirs is tried only when the folder is missing; if it fails, every file method returns
        // null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * A JPEG file named name.jpg in the pictures folder, or null when the folder can't be made.
     */
    public static File createImageFile(String name) {
        File dir = getMediaDir();
        // Only the path is built; no file is created on disk.
        return dir == null ? null : new File(dir, name + ".jpg");
    }

    /**
     * A new time-stamped file of the given media type; only MEDIA_TYPE_IMAGE is known.
     */
    public static File createMediaFile(int type) {
        if (type != MEDIA_TYPE_IMAGE) {
            return null;
        }
        // Locale.US keeps the digits ASCII whatever the device locale; the name is IMG_ followed
        // by yyyyMMdd_HHmmss.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return createImageFile("IMG_" + stamp);
    }

    /**
     * Writes the bitmap as a PNG file for sharing. Returns null when it can't be written.
     */
    public static File saveShareFile(Bitmap bitmap) {
        File dir = getMediaDir();
        if (dir == null) {
            return null;
        }
        // Milliseconds in the name keep successive share files apart.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                // A failure while closing is ignored and the file is still returned.
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Adds the file to the MediaStore images table. Returns the new row's uri, or null.
     */
    public static Uri insertImage(Context context, File file, String mimeType, long dateTaken,
                                  Location location, int orientation, int width, int height) {
        ContentValues values = new ContentValues();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // TITLE drops the last extension: IMG_1.jpg gives IMG_1, and a name without a dot is kept
        // whole.
        values.put(MediaStore.Images.ImageColumns.TITLE, dot < 0 ? name : name.substring(0, dot));
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        // SIZE is the file's length at this moment, 0 when the file doesn't exist.
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.WIDTH, width);
        values.put(MediaStore.MediaColumns.HEIGHT, height);
        if (location != null) {
            // Latitude and longitude are written only when a location is given.
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        // The resolver's result is returned as it is; null means no row was added.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
