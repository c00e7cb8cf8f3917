/*
 * Hosts the scan screen: a camera preview with four modes, chosen by ScanMode.getMode(). Mode 0 is
 * QR, 1 is file, 2 is detection and 3 is OCR. The camera view, the operation bar, and three
 * overlay views with their controllers are created in initViews; each controller calls back into
 * this fragment through the interfaces it implements. A mode change reopens the camera on the
 * camera thread and then, on the UI thread, swaps the visible overlay; onCameraStarted later
 * resets zoom and torch and starts QR scanning when in mode 0. Gallery picks return through
 * onActivityResult and are routed to the controller for the current mode. Torch state is kept in
 * CameraSettings and mirrored in the operation bar.
 */
package com.smart.qrcode.module.main.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.smart.qrcode.library.base.BaseFragment;
import com.smart.qrcode.library.view.LongTimeLoadingView;
import com.smart.qrcode.module.camera.view.CameraView;
import com.smart.qrcode.module.gallery.controller.GalleryActivity;
import com.smart.qrcode.module.main.view.camera.CameraOpView;
import com.smart.qrcode.module.main.view.camera.DocScanView;
import com.smart.qrcode.module.main.view.camera.OCRScanView;
import com.smart.qrcode.module.main.view.camera.QRScanView;
import com.smart.qrcode.pro.R;
import com.snail.utilsdk.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ScanEvent;
import unnamed.ScanMode;
import unnamed.ScanEventTracker;
import unnamed.ScreenUtil;
import unnamed.SpUtil;
import unnamed.CameraSettings;

public class ScanFragment extends BaseFragment
        implements CameraView.CameraViewListener, CameraOpController.CameraOpCallback,
        QrScanController.QrScanView, OcrController.OcrView, PreviewHandler.PreviewListener {

    private View rootView;
    private CameraView cameraView;
    private CameraOpView opView;
    private CameraOpController cameraOpController;
    private QRScanView qrView;
    private OCRScanView ocrView;
    private DocScanView docView;
    private LongTimeLoadingView loadingView;

    private List<View> scanViews = new ArrayList<>();

    private boolean touchable = true;

    private QrScanController qrController;
    private OcrController ocrController;
    private PreviewHandler previewHandler;

    /**
     * This field is static, so the same value is shared by all instances of the fragment.
     */
    private static String mode = "normal";

    public static ScanFragment newInstance() {
        Bundle args = new Bundle();
        ScanFragment fragment = new ScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // FLAG_KEEP_SCREEN_ON is added inside a try because getActivity() can be null when the
        // view is created.
        rootView = inflater.inflate(R.layout.fragment_scan2, container, false);
        try {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        return rootView;
    }

    /**
     * Sets the preview ratio from the screen size, for example 1080 / 2160 = 0.5. The ratio is set
     * before the views are looked up, and the controllers are built before onTabSelected applies
     * the current mode.
     */
    private void initViews() {
        //设置预览窗口大小
        CameraSettings.setPreviewRatio((float) ScreenUtil.getScreenWidth(getContext())
                / (float) ScreenUtil.getScreenHeight(getContext()));
        //初始化UI控件
        cameraView = rootView.findViewById(R.id.camera_view);
        opView = rootView.findViewById(R.id.camera_op_view);
        qrView = rootView.findViewById(R.id.camera_qr_view);
        ocrView = rootView.findViewById(R.id.camera_ocr_view);
        docView = rootView.findViewById(R.id.camera_doc_view);
        loadingView = rootView.findViewById(R.id.camera_loading);
        // The empty listener makes the loading overlay clickable, so taps on it are consumed and
        // do not reach the controls beneath it.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //添加扫描视图
        scanViews.clear();
        scanViews.add(qrView);
        scanViews.add(ocrView);
        scanViews.add(docView);
        ocrView.setVisibility(View.GONE);
        docView.setVisibility(View.GONE);

        //初始化控制器和管理类
        cameraOpController = new CameraOpController(this, opView);
        qrController = new QrScanController(this, qrView);
        ocrController = new OcrController(this, ocrView);
        previewHandler = new PreviewHandler(this, docView);
        //注册摄像头相关监听
        cameraView.setCameraViewListener(this);
        //初始化完毕，设置当前模式的样式
        cameraOpController.onTabSelected(ScanMode.getMode());
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void trackPageStart() {
        super.trackPageStart();
        resetState();
    }

    /**
     * Each time the page is shown, QR zoom is reset and onTabSelected reapplies the stored mode.
     */
    @Override
    public void onShown() {
        super.onShown();
        resetState();

        if (qrController != null) {
            qrController.resetZoom();
        }

        if (cameraOpController != null) {
            cameraOpController.onTabSelected(ScanMode.getMode());
        }
    }

    /**
     * Leaving the page pauses the preview and stops QR scanning. If the torch is on (modeIds[3]),
     * it is turned off and the operation bar is updated, so the light does not stay lit
     * off-screen.
     */
    @Override
    public void onHidden() {
        super.onHidden();

        cameraView.pauseCameraAsync();
        if (ScanMode.getMode() == 0
                && qrController != null) {
            qrController.stopScan();
        }

        //关闭闪光灯
        if (cameraView.getCameraController() != null &&
                CameraSettings.getFlashMode() == CameraSettings.FlashModes.modeIds[3]) {
            CameraSettings.setFlashMode(CameraSettings.FlashModes.modeIds[0]);
            cameraView.getCameraController().setFlashMode(CameraSettings.FlashModes.modeNames[0]);
            //更新UI样式
            cameraOpController.setFlashlightOn(false);
        }
    }

    /**
     * Pausing happens in onHidden; the camera is closed fully here.
     */
    @Override
    public void onStop() {
        super.onStop();
        //释放摄像头资源
        cameraView.closeCameraAsync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解注册事件
        EventBus.getDefault().unregister(this);
    }

    /**
     * Toggles the torch between modeIds[3], which the code treats as on, and modeIds[0], which is
     * off, keeping CameraSettings, the camera and the button in step. eventValue stays null when
     * flash is available but no camera controller exists yet, and that null is still reported to
     * the tracker.
     */
    @Override
    public void onFlashChecked(boolean flashAvailable) {
        String eventValue = null;
        if (!flashAvailable) {
            eventValue = "torch_unable";
            Toast.makeText(getContext(), R.string.scan_msg_flash_unsupport,
                    Toast.LENGTH_SHORT).show();
        } else if (cameraView.getCameraController() != null) {
            if (CameraSettings.getFlashMode() == CameraSettings.FlashModes.modeIds[3]) {
                eventValue = "torch_off";
                //关闭闪光灯
                CameraSettings.setFlashMode(CameraSettings.FlashModes.modeIds[0]);
                cameraView.getCameraController().setFlashMode(CameraSettings.FlashModes.modeNames[0]);
                //更新UI样式
                cameraOpController.setFlashlightOn(false);
            } else {
                eventValue = "torch_on";
                //打开闪光灯
                CameraSettings.setFlashMode(CameraSettings.FlashModes.modeIds[3]);
                cameraView.getCameraController().setFlashMode(CameraSettings.FlashModes.modeNames[3]);
                //更新UI样式
                cameraOpController.setFlashlightOn(true);
            }
        }
        switch (ScanMode.getMode()) {
            case 0:
                ScanEventTracker.torchChange(eventValue, "qr");
                break;
            case 1:
                ScanEventTracker.torchChange(eventValue, "file");
                break;
            case 2:
                ScanEventTracker.torchChange(eventValue, "detection");
                break;
            case 3:
                ScanEventTracker.torchChange(eventValue, "ocr");
                break;
        }

    }

    @Override
    public void onLeftClicked() {
        pickFromGallery();
    }

    /**
     * Each mode uses its own request code (QR 1001, file 1003, OCR 1002). Detection mode (2) opens
     * no gallery.
     */
    public void pickFromGallery() {
        switch (ScanMode.getMode()) {
            case 0:
                ScanEventTracker.scanGallery();
                openGallery(1001);
                break;
            case 1:
                ScanEventTracker.fileGallery();
                openGallery(1003);
                break;
            case 3:
                ScanEventTracker.ocrGallery();
                openGallery(1002);
                break;
        }
    }

    /**
     * The capture button does nothing in modes 0 and 2. In mode 1 the next preview frame goes to
     * previewHandler. In mode 3 it goes to ocrController, but only when a network is available.
     */
    @Override
    public void onRightClicked() {
        switch (ScanMode.getMode()) {
            case 1:
                ScanEventTracker.fileScan();
                cameraView.setOneShotPreviewCallback(previewHandler);
                break;
            case 3:
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), R.string.ocr_no_internet, Toast.LENGTH_LONG).show();
                    return;
                }
                // The OCR capture count is stored, increased and logged. For example, a stored 4
                // becomes 5 and is logged as 5. A network failure returns before the count
                // changes.
                int take_count = SpUtil.getInt(getContext(), "sp_key_ocr_take_count");
                take_count++;
                SpUtil.putInt(getContext(), "sp_key_ocr_take_count", take_count);

                ScanEventTracker.ocrTake(take_count);

                cameraView.setOneShotPreviewCallback(ocrController);
                break;
        }
    }

    /**
     * Runs on the camera thread. With no controller, the camera is restarted and loading is shown
     * until onCameraStarted hides it; otherwise the camera is just reopened. switchScanMode is
     * then posted back to the UI thread.
     */
    @Override
    public void onModeChanged() {
        if (cameraView != null) {

            cameraView.postToCameraThread(new Runnable() {
                @Override
                public void run() {

                    if (cameraView.getCameraController() == null) {
                        //摄像头打开前，先开一个loading
                        cameraView.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoading(true);
                            }
                        });

                        cameraView.restartCamera();
                    } else {
                        cameraView.openCameraAsync();
                    }

                    cameraView.post(new Runnable() {
                        @Override
                        public void run() {
                            switchScanMode();
                        }
                    });
                }
            });
        }
    }

    /**
     * QR scanning is stopped whenever the new mode is not 0. Touch is disabled in QR mode, so
     * consumeTouch swallows every single-finger touch there.
     */
    private void switchScanMode() {
        if (ScanMode.getMode() != 0) {
            qrController.stopScan();
        }

        switch (ScanMode.getMode()) {
            case 0:
                showOnlyView(qrView);
                ScanEventTracker.pageShow("qr_scan");
                setTouchable(false);
                break;

            case 3:
                showOnlyView(ocrView);
                ScanEventTracker.pageShow("ocr_scan");
                ocrController.prepare();
                setTouchable(true);
                break;

            case 1:
                showOnlyView(docView);
                ScanEventTracker.pageShow("file_scan");
                setTouchable(true);
                break;

            case 2:
                // Detection mode has no overlay, so passing null hides all three scan views.
                showOnlyView(null);
                ScanEventTracker.pageShow("detection_scan");
                setTouchable(true);
                break;
        }

    }

    private void resetState() {
    }

    /**
     * Called once the camera is running. It hides loading, resets zoom to 0 and turns off a lit
     * torch, so each reopen starts from a known state. QR scanning is started only in mode 0; the
     * other modes wait for the capture button.
     */
    @Override
    public void onCameraStarted() {
        setLoading(false);
        try {
            if (cameraView != null) {
                cameraView.setZoomPercent(0);
                if (cameraView.getCameraController() != null &&
                        CameraSettings.getFlashMode() == CameraSettings.FlashModes.modeIds[3]) {
                    //关闭闪光灯
                    CameraSettings.setFlashMode(CameraSettings.FlashModes.modeIds[0]);
                    cameraView.getCameraController().setFlashMode(CameraSettings.FlashModes.modeNames[0]);
                    //更新UI样式
                    cameraOpController.setFlashlightOn(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (ScanMode.getMode()) {
            case 0:
                //开启二维码
                qrController.applyFeedbackSettings();
                qrController.startScan();
                break;
            default:
                break;
        }
    }

    /**
     * Hides every registered view except the target, skipping views that are already INVISIBLE,
     * then shows the target if it is not null.
     */
    private void showOnlyView(View targetView) {
        if (scanViews != null) {
            for (View view : scanViews) {
                if (view == null || view == targetView) {
                    continue;
                }
                if (view.getVisibility() != View.INVISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (targetView != null) {
            targetView.setVisibility(View.VISIBLE);
        }
    }

    private void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }


    /**
     * Applies only in QR mode. The slider position becomes a fraction, for example 30 / 100 = 0.3.
     */
    @Override
    public void onZoomChanged(int zoomMax, int zoomPercent) {
        if (ScanMode.getMode() != 0) {
            return;
        }
        if (cameraView != null) {
            cameraView.setZoomPercent(1.0f * zoomPercent / (1.0f * zoomMax));
        }
    }

    /**
     * Returns true to block a touch. A single-finger touch is blocked when it lies below the
     * operation bar's unfocusable Y, or when touch is disabled. In QR mode any multi-finger touch
     * is also blocked.
     */
    @Override
    public boolean consumeTouch(MotionEvent motionEvent) {
        //单点触控不在预览View范围内的事件屏蔽
        if (motionEvent != null
                && motionEvent.getPointerCount() == 1 && cameraOpController != null
                && (motionEvent.getRawY() > cameraOpController.getUnFocusableY() || !touchable)) {
            return true;
        }
        //二维码模式，多指触控，不处理事件
        if (motionEvent != null
                && ScanMode.getMode() == 0
                && motionEvent.getPointerCount() > 1
                && cameraView != null) {
            return true;
        }
        return false;
    }

    /**
     * PreviewHandler and the controllers call this once a frame or image is captured, freezing the
     * preview while it is processed; onLoadFailed reopens it.
     */
    @Override
    public void onFrameCaptured() {
        if (cameraView != null) {
            cameraView.pauseCameraAsync();
        }
    }

    @Override
    public void onLoadFailed() {
        if (cameraView != null) {
            cameraView.openCameraAsync();
        }
    }

    /**
     * In QR mode each request sends one preview frame to qrController, so continuous scanning
     * relies on the controller asking again.
     */
    @Override
    public void onPreviewRequested() {
        if (ScanMode.getMode() == 0) {
            cameraView.setOneShotPreviewCallback(qrController);
        }
    }

    /**
     * Showing is immediate, but hiding is delayed by 500 ms, so a quick show-then-hide still
     * leaves the overlay visible briefly. isClickIntercepted reports true for as long as it is
     * visible.
     */
    @Override
    public void setLoading(boolean isLoading) {
        if (loadingView != null) {
            if (isLoading) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                    }
                }, 500);
            }
        }
    }

    @Override
    public boolean isClickIntercepted() {
        if (loadingView != null) {
            return loadingView.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * Cached on first use from cameraView's measured size. Later layout changes do not update it.
     */
    private Rect previewRect;

    @Override
    public Rect getPreviewRect() {
        if (previewRect == null) {
            previewRect = new Rect(0, 0, cameraView.getMeasuredWidth(), cameraView.getMeasuredHeight());
        }
        return previewRect;
    }

    /**
     * Any exception, including a missing camera controller, is logged and returns null.
     */
    @Override
    public Camera getCamera() {
        try {
            return cameraView.getCameraController().getCamera();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the three gallery request codes with RESULT_OK and data are handled. The result goes to
     * the controller for the current mode, not the one implied by the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1001
        || requestCode == 1002
        || requestCode == 1003)
                && resultCode == Activity.RESULT_OK
                && data != null) {
            switch (ScanMode.getMode()) {
                case 0:
                    qrController.handleMediaResult(data);
                    break;
                case 3:
                    ocrController.handleMediaResult(data);
                    break;
                case 1:
                    previewHandler.handleMediaResult(data);
                    break;
            }
        }
    }

    /**
     * Does nothing when the activity is gone or finishing. CLEAR_TOP reuses an existing gallery
     * instance in the task rather than stacking a new one.
     */
    private void openGallery(int requestCode) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Intent intent = new Intent(getActivity(), GalleryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Delivered on the main thread. An event with page index -1 and an action other than -1
     * switches to file mode (1) and updates the tabs; other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScanEvent event) {
        switch (event.getPageIndex()) {
            case -1:
                if (event.getAction() != -1 && cameraOpController != null) {
                    ScanMode.setMode(1);
                    cameraOpController.onTabSelected(ScanMode.getMode());
                }
                break;
        }
    }

    @Override
    public String getPageName() {
        return null;
    }
}
