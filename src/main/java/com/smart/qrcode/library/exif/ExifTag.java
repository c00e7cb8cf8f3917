/*
 * Immutable name–value pair made by ExifWriter.buildTag and queued with setTag; the value becomes
 * text only when written.
 */
package com.smart.qrcode.library.exif;

/**
 * One EXIF attribute to write: its tag name (one of ExifWriter's TAG_ constants) and value.
 */
public class ExifTag {

    private final String tag;
    private final Object value;

    public ExifTag(String tag, Object value) {
        this.tag = tag;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public Object getValue() {
        return value;
    }
}
