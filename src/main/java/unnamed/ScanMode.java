/*
 * A plain static field with no locking or volatile, so reads and writes from other threads are not
 * synchronised. It starts at 0, QR mode.
 */
package unnamed;

/**
 * The Scan tab's current mode, shared process-wide: 0 QR, 1 document (file), 2 detection, 3 text
 * recognition (OCR).
 */
public class ScanMode {

    private static int mode = 0;

    public static int getMode() {
        return mode;
    }

    public static void setMode(int mode) {
        ScanMode.mode = mode;
    }
}
