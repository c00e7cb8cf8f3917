/*
 * Subclasses keep typed fields, store them as JSON and rebuild the QR text from them. The base
 * only holds that text and escapes values for key-value formats.
 */
package unnamed;

/**
 * Base of the content beans of a created code. content is the text encoded into the QR code; it
 * starts as the stored result and each subclass rebuilds it from its fields in {@link #getUri()}.
 * The fields go to and come from a created code's resultRaw through {@link #toJson()} and
 * {@link #fromJson(String)}.
 */
public abstract class QrContent {
    /**
     * Starts as the raw stored result; subclasses replace it through setContent when they parse or
     * rebuild.
     */
    private String content;

    public QrContent(String raw) {
        this.content = raw;
    }

    /** The text to encode into the QR code, or null when there is nothing to encode. */
    public abstract String getUri();

    public abstract void fromJson(String json);

    public abstract String toJson();

    /** A value for a WIFI: or MECARD: field, with the characters those formats reserve escaped. */
    protected static String escape(String value) {
        // Puts a backslash before each backslash, semicolon, comma, colon and double quote; for
        // example My:Net;1 becomes My\:Net\;1. A null value throws NullPointerException.
        return value.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
