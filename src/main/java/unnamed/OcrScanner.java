/*
 * Sends a bitmap to the text recognizer from VisionProvider and registers this object as both the
 * success and the failure listener of the returned task. On success it joins the text of every
 * block and takes the language of the first block that reports one, then calls
 * ScanCallback.onResult with the last scanned bitmap. Empty text and a failed task both end in
 * onEmpty. scan and runDetection share one lock, so lastBitmap is set before the task starts,
 * while the callbacks run without it. ScanEventTracker logs every request and its outcome: "sec",
 * "null_data" or "fail".
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs text recognition on bitmaps and reports the joined text and the first reported language to
 * ScanCallback.
 */
public class OcrScanner implements OnFailureListener, OnSuccessListener {

    /**
     * Fetched once in the constructor and reused for every scan.
     */
    private TextRecognizer detector;
    /**
     * Public and may be null. Each outcome checks it first, so with no listener the results are
     * dropped, and handleResult then logs no outcome either.
     */
    public ScanCallback listener;
    /**
     * Written only by runDetection and read only by handleResult.
     */
    private Bitmap lastBitmap;

    public OcrScanner(ScanCallback listener) {
        detector = VisionProvider.getInstance().getTextRecognizer();
        this.listener = listener;
    }


    /**
     * Returns at once; the text arrives later through ScanCallback.
     */
    public synchronized void scan(Bitmap bitmap) {
        runDetection(bitmap);
    }


    /**
     * Example: the rect (10, 20, 110, 70) copies a 100 by 50 bitmap starting at x 10, y 20.
     */
    public synchronized Bitmap cropBitmap(Bitmap bitmap, Rect cropRect, int rotationX, int rotationY, Point cameraResolution) {
        // The rect must lie inside the bitmap or createBitmap throws; the rotation and resolution
        // arguments play no part.
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }


    private synchronized void runDetection(Bitmap bitmap) {
        // Callbacks hand back whichever bitmap was scanned last, even if an earlier task finishes
        // after a newer scan.
        this.lastBitmap = bitmap;
        VisionImage image = VisionImage.fromBitmap(bitmap);
        // A null or recycled bitmap is logged as size 0.
        int size = bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getByteCount();
        ScanEventTracker.ocrApi(size);
        // processImage only starts the work; both listeners below are attached to the pending
        // task.
        Task<RecognizedText> result = detector.processImage(image);
        // This object handles both outcomes; onSuccess casts the result to RecognizedText.
        result.addOnSuccessListener(this);
        result.addOnFailureListener(this);
    }

    @Override
    public void onSuccess(Object o) {
        // The cast throws ClassCastException if the task ever delivers anything other than
        // RecognizedText.
        RecognizedText visionText = (RecognizedText) o;
        handleResult(visionText);
    }

    /**
     * Public, so a RecognizedText can also be fed in directly; it goes through the same joining
     * and reporting as a task result.
     */
    public void handleResult(RecognizedText visionText) {
        if (listener != null) {
            StringBuilder scanResultSb = new StringBuilder();
            List<String> languageList = new ArrayList<>();
            // An exception part way through keeps the text gathered so far.
            try {
                // Example: the blocks "Hello\nWorld" and "Foo" give "HelloWorldFoo".
                for (RecognizedText.TextBlock block : visionText.getTextBlocks()) {
                    String blockText = block.getText();
                    // Newlines inside a block are removed and blocks are joined with no separator.
                    scanResultSb.append(blockText.replace("\n", ""));
                    List<? extends RecognizedLanguage> recognizedLanguages = block.getRecognizedLanguages();
                    if (recognizedLanguages != null && recognizedLanguages.size() > 0) {
                        String language = recognizedLanguages.get(0).getLanguageCode();
                        languageList.add(language);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Text made only of newlines is empty after joining and counts as no result.
            if (!TextUtils.isEmpty(scanResultSb.toString())) {
                // The first block that reports a language decides; "en" when none do.
                String countryCode = languageList.size() != 0 ? languageList.get(0) : "en";
                ScanEventTracker.ocrApiResult("sec", countryCode);
                listener.onResult(countryCode, scanResultSb.toString(), lastBitmap);
            } else {
                ScanEventTracker.ocrApiResult("null_data", "");
                listener.onEmpty();
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        // A null exception is logged with an empty message.
        String msg = e == null ? "" : e.getMessage();
        ScanEventTracker.ocrApiResult("fail", msg);
        // A failure is reported through onEmpty, the same as finding no text.
        if (listener != null) {
            listener.onEmpty();
        }
    }

    public interface ScanCallback {
        void onResult(String imgLanguage, String scanResult, Bitmap lastBitmap);

        void onEmpty();
    }
}
