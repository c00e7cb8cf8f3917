/*
 * Classifies a path as image, video or GIF with a case-insensitive suffix check. GIF is not listed
 * in IMAGES, so isImage("a.gif") is false while isGif("a.gif") is true.
 */
package com.smart.qrcode.module.gallery.bean;

import java.util.Locale;

/**
 * Tells a media file's kind by its extension.
 */
public class MediaTypes {

    private static final String[] IMAGES = {".jpg", ".jpeg", ".png", ".webp", ".bmp", ".heic", ".heif"};

    private static final String[] VIDEOS = {".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov", ".ts"};

    public static boolean isImage(String path) {
        return endsWith(path, IMAGES);
    }

    public static boolean isVideo(String path) {
        return endsWith(path, VIDEOS);
    }

    public static boolean isGif(String path) {
        return endsWith(path, new String[]{".gif"});
    }

    private static boolean endsWith(String path, String[] extensions) {
        if (path == null) {
            return false;
        }
        // Locale.US makes the lowercasing independent of the device language; for example,
        // "IMG.JPG" becomes "img.jpg" and matches ".jpg". The leading dot in each extension keeps
        // "photojpg" from matching.
        String lower = path.toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
