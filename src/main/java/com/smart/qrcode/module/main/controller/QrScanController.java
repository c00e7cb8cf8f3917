/*
 * Decodes codes from camera preview frames or picked images, stores each decoded code in history
 * and shows it in a result dialog. Camera frames go from onPreviewFrame to a
 * CaptureActivityHandlerFull, which reports back through onDecodeResult. Picked images are decoded
 * on a QrDecodeThread, whose callbacks are moved to the main thread before reaching the same
 * method. startScan creates the handler and the CameraSession, and stopScan tears them down; while
 * the handler is null, camera frames and camera results are dropped. After a failed decode, or
 * when the result dialog closes, scanning restarts after 500 ms.
 */
package com.smart.qrcode.module.main.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.result.URIResultParser;
import com.smart.qrcode.module.AppApplication;
import com.smart.qrcode.module.db.QRCodeDbBean;
import com.smart.qrcode.module.gallery.bean.MediaBean;
import com.smart.qrcode.module.history.bean.HistoryBean;
import com.smart.qrcode.module.history.controller.HistoryRecordFactory;
import com.smart.qrcode.module.history.controller.HistoryRepository;
import com.smart.qrcode.module.main.view.camera.QRScanControl;
import com.smart.qrcode.module.main.view.camera.ZoomCallback;
import com.smart.qrcode.pro.R;

import org.greenrobot.eventbus.EventBus;

import smart.lib.qrcode.android.CaptureActivityHandlerFull;
import smart.lib.qrcode.android.DecodeResultListener;
import smart.lib.qrcode.android.ScanFeedback;

import unnamed.Analytics;
import unnamed.CameraSession;
import unnamed.PhoneNumberChecker;
import unnamed.QrDecodeThread;
import unnamed.ScanResultDialog;
import unnamed.ScanActionHelper;
import unnamed.ScanCallback;
import unnamed.ScanMode;
import unnamed.SettingsPrefs;
import unnamed.ThreadHelper;

/**
 * Controls QR code scanning from the camera and from picked images.
 */
public class QrScanController implements Camera.PreviewCallback, ZoomCallback,
        DecodeResultListener {

    /**
     * The camera view. The constructor registers this controller as its listener, and its context
     * and view are used for dialogs, toasts and delayed restarts.
     */
    private QRScanControl scanControl;
    private ScanFeedback scanFeedback;
    private QrScanView view;
    /**
     * Non-null only between startScan and stopScan. onPreviewFrame drops frames and onDecodeResult
     * drops camera results while it is null.
     */
    private CaptureActivityHandlerFull captureHandler;
    /**
     * The latest result dialog. While it is showing, onDecodeResult ignores further results.
     */
    private ScanResultDialog resultDialog;
    /**
     * Replaced on each startScan after the old one is released, and released and cleared by
     * stopScan.
     */
    private CameraSession cameraSession;

    /**
     * The context of scanControl must be an Activity. Otherwise the cast throws and the exception
     * is caught, leaving scanFeedback null, so no beep or vibration is played.
     */
    public QrScanController(QrScanView view,
                            QRScanControl scanControl) {
        this.scanControl = scanControl;
        this.scanControl.setCameraQRViewListenter(this);
        this.view = view;

        try {
            scanFeedback = new ScanFeedback((Activity) this.scanControl.getContext());
            applyFeedbackSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called repeatedly: an existing handler is reused, and any existing camera session is
     * released before a new one wraps view.getCamera(). view is used here without a null check, so
     * it must be set.
     */
    public void startScan() {
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandlerFull(this);
        }
        captureHandler.start();
        if (scanControl != null) {
            scanControl.refreshScanFrame();
        }
        if (cameraSession != null) {
            cameraSession.release();
        }
        cameraSession = new CameraSession(view.getCamera());
    }

    /**
     * Clearing captureHandler makes later frames and camera results be dropped until startScan
     * runs again.
     */
    public void stopScan() {
        if (captureHandler != null) {
            captureHandler.stop();
            captureHandler = null;
        }
        if (scanControl != null) {
            scanControl.stopScanAnimation();
        }
        if (cameraSession != null) {
            cameraSession.release();
            cameraSession = null;
        }
    }

    /**
     * Reads the beep and vibrate preferences on each call, so calling it after a settings change
     * updates the feedback. Does nothing when scanFeedback could not be created.
     */
    public void applyFeedbackSettings() {
        if (scanFeedback != null) {
            scanFeedback.setBeepEnabled(SettingsPrefs.isBeepEnabled(AppApplication
                    .getAppContext()));
            scanFeedback.setVibrateEnabled(SettingsPrefs.isVibrateEnabled(AppApplication
                    .getAppContext()));
            scanFeedback.apply();
        }
    }

    @Override
    public void onDecodeResult(Result rawResult, boolean fromCamera) {
        // A camera result is ignored unless ScanMode is 0 and the handler is still active. Any
        // result is ignored while a result dialog is on screen, so a visible dialog is not
        // replaced by a later code.
        if (ScanMode.getMode() != 0 && fromCamera) {
            return;
        }
        if (captureHandler == null && fromCamera) {
            return;
        }
        if (resultDialog != null && resultDialog.isShowing()) {
            return;
        }

        boolean valid = false;
        QRCodeDbBean bean = null;
        if (rawResult != null) {
            String text = rawResult.getText();
            // Empty text counts as a failure. Text that URIResultParser accepts becomes a parsed
            // record even if it would also pass the phone check.
            if (!TextUtils.isEmpty(text)) {
                // The record kind is chosen in order: a URI, then a phone
                // number, then a default record. Source is 0 for camera and 1 for photo, matching
                // the getSource() checks in showResult.
                bean = new URIResultParser().parse(rawResult) != null ? HistoryRecordFactory.createParsedRecord(text, fromCamera ? 0 : 1) :
                        PhoneNumberChecker.isPhoneNumber(rawResult.getText()) ? HistoryRecordFactory.createPhoneRecord(text, fromCamera ? 0 : 1) :
                                HistoryRecordFactory.createDefaultRecord(text, fromCamera ? 0 : 1);
                valid = true;
            }
        }

        // On failure, an event naming the source is sent and startScan runs after 500 ms. A failed
        // picked image therefore also returns to camera scanning.
        if (!valid || bean == null) {
            Analytics.event("scan_fail_s").param("eb_key1", fromCamera ? "scan_camera" : "scan_photo").send();
            scanControl.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScan();
                }
            }, 500);
        } else {
            // Feedback plays first; then the record is inserted and posted on the EventBus before
            // the dialog is built.
            if (scanFeedback != null) {
                scanFeedback.play();
            }
            saveRecord(bean);
            showResult(bean, fromCamera);
        }
    }

    private void saveRecord(QRCodeDbBean bean) {
        if (bean == null) {
            return;
        }
        HistoryRepository.getInstance().insert(bean);
        EventBus.getDefault().post(bean);
    }

    /**
     * Runs only while the scan control exists and its context is not a finishing Activity. A
     * context that is not an Activity passes the check.
     */
    private void showResult(QRCodeDbBean bean, boolean fromCamera) {
        if (scanControl != null
                && (!(scanControl.getContext() instanceof Activity) || !((Activity) scanControl
                .getContext()).isFinishing())) {
            if (bean == null) {
                return;
            }
            String typeName = "";
            // type codes of the stored record
            switch (bean.getType()) {
                case 1:
                    typeName = "product";
                    Analytics.event("scan_success_product_s").param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo").send();
                    break;

                case 3:
                    typeName = "website";
                    Analytics.event("scan_success_website_s").param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo").send();
                    break;

                case 7:
                    typeName = "e-mail";
                    Analytics.event("scan_success_email_s").param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo").send();
                    break;

                case 5:
                    typeName = "contact";
                    Analytics.event("scan_success_contact_s").param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo").send();
                    break;

                case 6:
                    typeName = "phone";
                    Analytics.event("scan_success_phone_s").param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo").send();
                    break;

                case 0:
                    typeName = "text";
                    Analytics.event("scan_success_text_s").param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo").send();
                    break;

                case 8:
                    typeName = "Wi-Fi";
                    Analytics.event("scan_success_wifi_s").param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo").send();
                    break;
            }
            // This event is split by fromCamera, while the events above use bean.getSource(). Both
            // come from the same flag in onDecodeResult.
            if (fromCamera) {
                Analytics.event("scan_code_s").param("eb_key1", typeName).send();
            } else {
                Analytics.event("scan_gallery_photo_c").param("eb_key1", typeName).send();
            }

            // The old dialog's listener is cleared before dismissing it, so its dismissal does not
            // schedule an extra scan restart.
            if (resultDialog != null && resultDialog.isShowing()) {
                resultDialog.setOnDismissListener(null);
                resultDialog.dismiss();
            }
            resultDialog = new ScanResultDialog(scanControl.getContext());
            ScanActionHelper actionHelper = new ScanActionHelper(scanControl
                    .getContext(), true);
            resultDialog.setDetailMode(true);
            resultDialog.showResult(new HistoryBean(bean),
                    actionHelper.getListenerForType(bean));
            // Closing the dialog restarts scanning after 500 ms. This is the usual way back to the
            // camera after a successful scan.
            resultDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            scanControl.getView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startScan();
                                }
                            }, 500);
                        }
                    });

            if (SettingsPrefs.isCopyToClipboard(scanControl.getContext())) {
                ScanActionHelper.copyText(bean.getContent(), scanControl
                        .getContext());

                // The event name is built from typeName: "website" gives "website_copy_a", and an
                // empty typeName gives "_copy_a".
                Analytics.event(typeName + "_copy_a").param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo").param("eb_key2", "scan_detail").send();
            }
            // Auto-open applies only to type 3, the website records, and only when the preference
            // is on.
            if (SettingsPrefs.isAutoOpenWeb(scanControl.getContext())
                    && bean.getType().intValue() == 3) {
                ScanActionHelper.openUrl(bean.getContent(), scanControl
                        .getContext());

                Analytics.event("website_open_a").param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo").param("eb_key2", "scan_detail").send();
            }
        }
    }

    @Override
    public void onCameraEvent(int event) {
        // Every camera event, whatever its code, asks the view for a preview.
        if (view != null) {
            view.onPreviewRequested();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The raw frame and the current preview size go to the handler. Frames that arrive after
        // stopScan are dropped.
        int width = camera.getParameters().getPreviewSize().width;
        int height = camera.getParameters().getPreviewSize().height;
        if (captureHandler != null) {
            captureHandler.decode(data, width, height);
        }
    }

    public void resetZoom() {
        if (scanControl != null) {
            scanControl.resetZoom();
        }
    }

    @Override
    public void onZoomChanged(int max, int progress) {
        if (view != null) {
            view.onZoomChanged(max, progress);
        }
    }

    /**
     * A null intent returns without restarting, while a missing bean or empty path restarts camera
     * scanning. Otherwise loading is shown and the file is decoded on a new thread.
     */
    public void handleMediaResult(Intent data) {
        if (data == null) {
            return;
        }
        MediaBean bean = data.getParcelableExtra("result_media_bean");
        if (bean == null || TextUtils.isEmpty(bean.path)) {
            startScan();
            return;
        }


        if (view != null) {
            view.onFrameCaptured();
            view.setLoading(true);
        }

        // Both callbacks post to the main thread. onDecodeResult, the dialog and the toasts run
        // there with fromCamera false, so the mode and handler guards do not apply.
        QrDecodeThread thread = new QrDecodeThread(bean.path, new ScanCallback() {
            @Override
            public void onScanFailed() {
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view
                                    .setLoading(false);
                        }
                        // A photo with no code sends a failure event, shows a hint toast and
                        // returns to camera scanning right away, with no 500 ms delay.
                        Analytics.event("scan_fail_s").param("eb_key1", "scan_photo").send();
                        Toast.makeText(scanControl.getContext(), R.string.hint_no_scan, Toast.LENGTH_SHORT).show();
                        startScan();
                    }
                });
            }

            @Override
            public void onScanResult(final Result result) {
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.setLoading(false);
                        }
                        onDecodeResult(result, false);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Callbacks to the screen that hosts the scanner.
     */
    public interface QrScanView {
        /**
         * Called from onCameraEvent for every camera event.
         */
        void onPreviewRequested();

        void onZoomChanged(int max, int progress);

        /**
         * Read by each startScan to wrap the camera in a new CameraSession.
         */
        Camera getCamera();

        void setLoading(boolean value);

        void onFrameCaptured();
    }
}
