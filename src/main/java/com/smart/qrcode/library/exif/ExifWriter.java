/*
 * Collects EXIF tags and writes a bitmap as a JPEG that carries them. buildTag makes a tag, setTag
 * queues it, and writeExif compresses the bitmap into a temporary file, stamps the queued tags
 * there and copies the file into the caller's stream. The tag list is never cleared, so tags set
 * before one call also apply to every later call.
 */
package com.smart.qrcode.library.exif;

import android.graphics.Bitmap;
import android.support.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a bitmap as a JPEG with EXIF attributes, through the support library's ExifInterface.
 */
public class ExifWriter {

    public static final String TAG_IMAGE_WIDTH = ExifInterface.TAG_IMAGE_WIDTH;
    /**
     * EXIF names the height "image length", so the height constant maps to TAG_IMAGE_LENGTH.
     */
    public static final String TAG_IMAGE_HEIGHT = ExifInterface.TAG_IMAGE_LENGTH;
    public static final String TAG_DATE_TIME = ExifInterface.TAG_DATETIME;
    public static final String TAG_SOFTWARE = ExifInterface.TAG_SOFTWARE;

    private final List<ExifTag> tags = new ArrayList<>();

    /**
     * Only builds the tag; nothing is written unless it is then passed to setTag.
     */
    public ExifTag buildTag(String tag, Object value) {
        return new ExifTag(tag, value);
    }

    public void setTag(ExifTag tag) {
        tags.add(tag);
    }

    /**
     * Compresses the bitmap as a JPEG (quality 100), adds the tags set so far and writes the result
     * to out. ExifInterface saves only to files, so the JPEG goes through a temporary file.
     */
    public void writeExif(Bitmap bitmap, OutputStream out) throws IOException {
        File temp = File.createTempFile("exif", ".jpg");
        try {
            FileOutputStream fileOut = new FileOutputStream(temp);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);
            } finally {
                // Closed before ExifInterface opens the path, so the whole JPEG is on disk when it
                // is parsed.
                fileOut.close();
            }
            ExifInterface exif = new ExifInterface(temp.getAbsolutePath());
            for (ExifTag tag : tags) {
                // Values are turned into text with String.valueOf; for example, an Integer 1080 is
                // stored as "1080".
                exif.setAttribute(tag.getTag(), tag.getValue() == null ? null : String.valueOf(tag.getValue()));
            }
            exif.saveAttributes();
            InputStream in = new FileInputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // Only the input stream is closed here; out stays open and is closed by the
                // caller.
                in.close();
            }
        } finally {
            // Runs even when compressing, tagging or copying throws, so the temporary file is
            // removed in every outcome.
            temp.delete();
        }
    }
}
