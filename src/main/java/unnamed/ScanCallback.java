package unnamed;

/**
 * Receives the scan result, or a notice that no code could be read.
 */
public interface ScanCallback {
    void onScanFailed();

    void onScanResult(com.google.zxing.Result result);
}
