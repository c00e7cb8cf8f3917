package unnamed;

/**
 * Receives a notice that scanning started, then the scan result.
 */
public interface ScanCallback {
    void onScanStart();

    void onScanResult(com.google.zxing.Result result);
}
