/*
 * Turns either a single camera preview frame or a picked image file into recognized text, saves
 * the recognized image and opens a result dialog. A preview frame is converted from YUV, rotated,
 * scaled to the preview rectangle and cut to the crop rectangle on a background thread, then
 * passed to ocrScanner.scan. A picked image is decoded from its path and scanned whole. The
 * scanner reports back through onResult or onEmpty. onResult saves the bitmap as a JPEG with EXIF
 * tags, stores a history record, posts it on the EventBus and starts OcrDialogActivity. The
 * OcrView is told about capture, loading state and failure on the main thread throughout.
 */
package com.smart.qrcode.module.main.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.smart.qrcode.library.exif.ExifTag;
import com.smart.qrcode.library.exif.ExifWriter;
import com.smart.qrcode.module.db.QRCodeDbBean;
import com.smart.qrcode.module.gallery.bean.MediaBean;
import com.smart.qrcode.module.history.bean.HistoryBean;
import com.smart.qrcode.module.history.controller.HistoryRecordFactory;
import com.smart.qrcode.module.history.controller.HistoryRepository;
import com.smart.qrcode.module.main.view.camera.CropViewProvider;
import com.smart.qrcode.module.ocr.controller.OcrDialogActivity;
import com.smart.qrcode.pro.R;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.BitmapHelper;
import unnamed.MediaFileHelper;
import unnamed.OcrScanner;
import unnamed.ScanEventTracker;
import unnamed.ThreadHelper;

/**
 * Runs text recognition on a cropped camera preview frame or on a picked image.
 */
public class OcrController implements Camera.PreviewCallback, OcrScanner.ScanCallback {
    /**
     * Supplies the crop and view rectangles, the view location and the Context used for toasts,
     * the EXIF software name, the media insert and starting the dialog.
     */
    private CropViewProvider cropViewProvider;
    private OcrView view;
    /**
     * Set to true just before each ocrScanner.scan call and back to false in onResult and onEmpty.
     */
    private boolean busy;
    /**
     * Created in the constructor with this controller as its callback, so scan outcomes come back
     * to onResult and onEmpty.
     */
    private OcrScanner ocrScanner;

    public OcrController(OcrView view,
                         CropViewProvider cropViewProvider) {
        this.cropViewProvider = cropViewProvider;
        this.view = view;
        ocrScanner = new OcrScanner(this);
    }

    /**
     * Clears busy and hands off to handleOcrResult, which moves the saving work and the UI work
     * onto their own threads.
     */
    @Override
    public void onResult(String language, String text, Bitmap bitmap) {
        busy = false;
        handleOcrResult(language, text, bitmap);
    }

    /**
     * Also called directly from onPreviewFrame's background task when YUV conversion yields null,
     * so the UI work is posted to the main thread rather than run in place.
     */
    @Override
    public void onEmpty() {
        busy = false;
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setLoading(false);
                    Toast.makeText(cropViewProvider.getContext(), R.string.ocr_identification_failure, Toast.LENGTH_LONG).show();
                    view.onLoadFailed();
                }
            }
        });
    }

    /**
     * Handles one delivered preview frame: the view switches to loading on the main thread while
     * conversion and recognition run on a background thread.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onFrameCaptured();
                    view.setLoading(true);
                }
            }
        });
        // The preview size is read from the camera here, so the background task needs only the
        // byte array and these two numbers.
        int width = camera.getParameters().getPreviewSize().width;
        int height = camera.getParameters().getPreviewSize().height;
        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapHelper.yuvToBitmap(data, width, height);
                if (bitmap != null) {
                    Exception error = null;
                    try {
                        // Each step replaces bitmap: it is rotated by 90 degrees, then resized to
                        // the preview rectangle, so the image matches the preview's size before
                        // cropBitmap receives the crop rectangle with the crop view's size and
                        // location.
                        bitmap = BitmapHelper.rotate(bitmap, 90.0F,
                                false, false);
                        bitmap = BitmapHelper.resizeToFit(bitmap,
                                view.getPreviewRect().width(), view.getPreviewRect().height());
                        Rect crop = cropViewProvider.getCropRect();
                        bitmap = ocrScanner.cropBitmap(bitmap, crop, cropViewProvider.getViewRect().width(), cropViewProvider.getViewRect().height(), cropViewProvider.getViewLocation());
                    } catch (Exception e) {
                        error = e;
                        e.printStackTrace();
                    }

                    if (error != null) {
                        // Analytics gets "fail" with the exception message here and "sec" with an
                        // empty message on success.
                        ScanEventTracker.ocrTakeResult("fail", error.getMessage());
                        ThreadHelper.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.setLoading(false);
                                    Toast.makeText(cropViewProvider.getContext(), R.string.ocr_identification_failure, Toast.LENGTH_LONG).show();
                                    view.onLoadFailed();
                                }
                            }
                        });
                    } else {
                        ScanEventTracker.ocrTakeResult("sec", "");
                        busy = true;
                        // Recognition is started from the background thread; its outcome arrives
                        // through onResult or onEmpty.
                        ocrScanner.scan(bitmap);
                    }
                } else {
                    // A failed conversion takes the same path as an empty recognition: toast,
                    // loading off, onLoadFailed.
                    onEmpty();
                }
            }
        });
    }

    /**
     * Runs on a background thread because saveBitmap writes a file and the history insert follows.
     * The record is built only after the image is saved, so it always carries a saved file's path.
     */
    private void handleOcrResult(final String language, final String text, final Bitmap bitmap) {
        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                MediaBean mediaBean = saveBitmap(bitmap, null);
                if (mediaBean == null) {
                    // saveBitmap has posted the failure toast; the preview that the shot stopped
                    // starts again.
                    ThreadHelper.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.setLoading(false);
                                view.onLoadFailed();
                            }
                        }
                    });
                    return;
                }
                // The record combines the saved path, the recognized text and the language. It is
                // inserted into history and posted on the EventBus so subscribers see the new
                // entry.
                final QRCodeDbBean bean = HistoryRecordFactory.createOcrRecord(mediaBean.path, text, language, 0);
                HistoryRepository.getInstance().insert(bean);
                EventBus.getDefault().post(bean);

                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is opened on the main thread with a HistoryBean wrapping the
                        // stored record, and loading is cleared afterwards.
                        OcrDialogActivity.start(cropViewProvider.getContext(), new HistoryBean(bean), false);
                        if (view != null) {
                            view.setLoading(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes the bitmap with EXIF width, height, date and software tags to a new media file,
     * registers it and returns a MediaBean describing it, or null on failure. A non-null out
     * receives the bytes in place of a new FileOutputStream; the only call here passes null.
     */
    private MediaBean saveBitmap(Bitmap bitmap, OutputStream out) {
        boolean succeed = false;
        File file = MediaFileHelper.createMediaFile(1);
        // If the file cannot be created or opened, out stays null and nothing is written. The
        // method then shows the failure toast and returns null.
        if (out == null && file != null) {
            try {
                out = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (out != null) {
            try {
                // The EXIF-tagged image is built in memory first and copied to out in one write,
                // so an encoding exception happens before any byte reaches out.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                ExifWriter exif = new ExifWriter();
                ExifTag exifWidth = exif.buildTag(ExifWriter.TAG_IMAGE_WIDTH, bitmap
                        .getWidth());
                ExifTag exifHeight = exif.buildTag(ExifWriter.TAG_IMAGE_HEIGHT, bitmap
                        .getHeight());
                // EXIF dates use the colon-separated "yyyy:MM:dd HH:mm:ss" form. Locale.US keeps
                // the digits ASCII whatever the device language.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                String now = dateFormat.format(new Date(System.currentTimeMillis()));
                ExifTag exifDate = exif.buildTag(ExifWriter.TAG_DATE_TIME, now);
                ExifTag app = exif.buildTag(ExifWriter.TAG_SOFTWARE, cropViewProvider.getContext().getApplicationInfo().loadLabel(cropViewProvider.getContext().getPackageManager()).toString());

                exif.setTag(exifWidth);
                exif.setTag(exifHeight);
                exif.setTag(exifDate);
                exif.setTag(app);

                exif.writeExif(bitmap, stream);
                out.write(stream.toByteArray());
                out.flush();
                out.close();
                succeed = true;
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure out is closed, a close error is ignored, and succeed stays false.
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }

        if (succeed && file != null) {
            // The image is registered as image/jpeg with the bitmap's size, and the bean is given
            // media type 1 (image).
            Uri uri = MediaFileHelper.insertImage(cropViewProvider.getContext(), file, "image/jpeg", System.currentTimeMillis(), null, 0, bitmap.getWidth(), bitmap.getHeight());
            MediaBean bean = new MediaBean();
            bean.uri = uri;
            bean.path = file.getAbsolutePath();
            // This is a second currentTimeMillis call, so it can differ by a few milliseconds from
            // the time given to insertImage and from the EXIF date.
            bean.date = System.currentTimeMillis();
            bean.width = bitmap.getWidth();
            bean.height = bitmap.getHeight();
            bean.type = 1;
            return bean;
        }

        // Copied into a final local so the Runnable can capture it. It is true here only when
        // writing succeeded but file is null, and then no toast is shown.
        final boolean saved = succeed;
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!saved) {
                    Toast.makeText(cropViewProvider.getContext(), R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return null;
    }

    /**
     * Asks the crop view to refresh before a new capture. Does nothing without a provider.
     */
    public void prepare() {
        if (cropViewProvider != null) {
            cropViewProvider.refresh();
        }
    }

    /**
     * Starts recognition on an image picked elsewhere, passed as a MediaBean parcelable under
     * "result_media_bean". A null intent, a missing bean or an empty path returns without touching
     * the view.
     */
    public void handleMediaResult(Intent data) {
        if (data == null) {
            return;
        }
        final MediaBean bean = data.getParcelableExtra("result_media_bean");
        if (bean == null || TextUtils.isEmpty(bean.path)) {
            return;
        }

        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onFrameCaptured();
                    view.setLoading(true);
                }
            }
        });

        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Decoding runs on the background thread. A null bitmap skips recognition and
                // restores the view without a toast.
                final Bitmap bitmap = BitmapHelper.decodeFile(bean.path);
                if (bitmap != null) {
                    busy = true;
                    ocrScanner.scan(bitmap);
                } else {
                    ThreadHelper.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.setLoading(false);
                                view.onLoadFailed();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Callbacks to the screen that hosts text recognition.
     */
    public interface OcrView {
        /**
         * Size that a preview frame is scaled to before cropping. It is read from a background
         * thread.
         */
        Rect getPreviewRect();

        void setLoading(boolean value);

        void onLoadFailed();

        /**
         * Called on the main thread just before loading starts, for camera frames and for picked
         * images alike.
         */
        void onFrameCaptured();
    }
}
