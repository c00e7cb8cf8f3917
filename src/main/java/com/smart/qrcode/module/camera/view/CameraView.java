/*
 * Hosts the camera preview surface and a focus indicator. Camera operations run on a dedicated
 * "camera-op" HandlerThread, and UI work is posted back to the main thread. The *Async methods,
 * restartCamera and the messages handled by handlerCallback all queue work on that thread, where
 * openCamera, pauseCamera and releaseCamera run under the view's monitor. Opening needs both a
 * CameraController and a ready surface; if the surface is missing, openCamera sets cameraPending
 * and surfaceCreated queues the open again.
 */
package com.smart.qrcode.module.camera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.smart.qrcode.module.utils.CameraHelper;
import com.smart.qrcode.pro.R;

import java.io.IOException;
import java.util.List;

import unnamed.CameraController;
import unnamed.CameraSettings;
import unnamed.FocusManager;
import unnamed.TapFocusHandler;
import unnamed.ThreadHelper;
import unnamed.ZoomGestureController;

public class CameraView extends FrameLayout implements SurfaceHolder.Callback, View.OnTouchListener,
        FocusManager.FocusListener, ZoomGestureController.ZoomListener {

    /**
     * Written on the UI thread in the surface callbacks and read on the camera thread.
     * surfaceCreated sets it under openCamera's lock, so a deferred open is never missed.
     */
    private boolean surfaceReady;
    /**
     * Set when an open is requested before the surface exists. A successful open or pauseCamera
     * clears it, so a pause cancels a deferred open.
     */
    private boolean cameraPending;

    private int displayRotation;

    private Context context;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private AutoFocusView autoFocusView;


    /**
     * Null until onFinishInflate, so the *Async methods must not be called before inflation
     * finishes.
     */
    private Handler cameraHandler;

    private FocusManager focusManager;
    private TapFocusHandler gestureHandler;
    private ZoomGestureController zoomHandler;

    private CameraController cameraController;

    private CameraViewListener listener;

    private HandlerThread cameraThread = new HandlerThread("camera-op");

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // The thread must be started before getLooper, which waits until the looper exists.
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper(), handlerCallback);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // quitSafely lets messages that are already due run, such as a queued release, before the
        // looper stops.
        cameraThread.quitSafely();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        surfaceView = findViewById(R.id.surface_view);
        autoFocusView = findViewById(R.id.auto_focus_view);
        context = getContext();
        initSurface();
        focusManager = new FocusManager(this, autoFocusView);
        autoFocusView.setOnTouchListener(this);
    }

    public void openCameraAsync() {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                openCamera();
            }
        });
    }

    public void pauseCameraAsync() {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                pauseCamera();
            }
        });
    }

    public void closeCameraAsync() {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseCamera();
            }
        });
    }

    private void initSurface() {
        surfaceView.setVisibility(View.VISIBLE);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    private void initCameraController() {
        try {
            // Opens the camera id and preview ratio stored in CameraSettings; any failure is shown
            // as a toast on the UI thread rather than thrown.
            cameraController = new CameraController(CameraSettings.getFlashMode());
            cameraController.open(CameraSettings.getCameraId(), CameraSettings.getPreviewRatio());
        } catch (Exception e) {
            post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.scan_camera_open_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private synchronized void releaseCamera() {
        if (cameraController != null) {
            cameraController.release();
            cameraController = null;
        }
        if (autoFocusView != null) {
            // The indicator is released on the UI thread, since this method runs on the camera
            // thread.
            post(new Runnable() {
                @Override
                public void run() {
                    autoFocusView.release();
                }
            });
        }

    }

    private synchronized void openCamera() {
        // A null controller returns without setting cameraPending; only a missing surface defers
        // the open. Callers such as restartCamera create the controller first.
        if (cameraController == null || !surfaceReady){
            if (!surfaceReady) {
                cameraPending = true;
            }
            return;
        }
        cameraPending = false;

        try {
            List<String> supportedFocusModes = cameraController.getSupportedFocusModes();
            // Auto focus mode is used only when the camera lists it. focusManager is told either
            // way, so taps know whether focusing is possible.
            if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                cameraController.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                if (focusManager != null) {
                    focusManager.setAutoFocusSupported(true);
                }
            } else {
                if (focusManager != null) {
                    focusManager.setAutoFocusSupported(false);
                }
            }
            try {
                cameraController.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            cameraController.startPreview();

            ThreadHelper.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCameraStarted();
                    }
                }
            });


            // The zoom and tap-focus handlers are rebuilt on each open so they hold the current
            // controller; onTouch ignores them while they are null.
            zoomHandler = new ZoomGestureController(getContext(), cameraController);
            zoomHandler.setListener(this);
            gestureHandler = new TapFocusHandler(getContext(), focusManager);

            // The stored flash setting is an index into modeNames, and the chosen name is applied
            // after the preview starts.
            cameraController.setFlashMode(CameraSettings.FlashModes.modeNames[CameraSettings.getFlashMode()]);

        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // Half a second later, on the UI thread, focusAt(-1, -1) is called, the same call that
        // message 2 makes. It is scheduled even when the block above threw.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                focusManager.focusAt(-1, -1);
            }
        }, 500);
    }

    private synchronized void pauseCamera() {
        cameraPending = false;
        if (cameraController == null) return;
        // Pausing keeps the controller and calls restart on it; releaseCamera is what frees it.
        cameraController.restart();
    }


    public int getCurrentRotation() {
        if (cameraController == null) return 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraController.getCameraId(), cameraInfo);
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras subtract the display rotation and back cameras add it. With sensor
            // orientation 270 and displayRotation 90, front gives (270 - 90 + 360) % 360 = 180 and
            // back gives (270 + 90) % 360 = 0. Without a controller the result is 0.
            return (cameraInfo.orientation - displayRotation + 360) % 360;
        } else {
            return (cameraInfo.orientation + displayRotation) % 360;
        }
    }

    private void switchCamera() {
        // 获取到camera的数目
        int numberOfCameras = CameraHelper.getCameraCount();
        if (numberOfCameras < 1) return;

        // Runs on the camera thread for message 1, in the same pause, release, create, open order
        // as restartCamera.
        pauseCamera();

        releaseCamera();

        // Ids cycle through the cameras: with two cameras, id 1 becomes (1 + 1) % 2 = 0.
        CameraSettings.setCameraId((CameraSettings.getCameraId() + 1) % numberOfCameras);
        initCameraController();
        openCamera();
    }

    public void restartCamera() {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                pauseCamera();
                releaseCamera();
                initCameraController();
                openCamera();
            }
        });
    }

    public void postToCameraThread(Runnable runnable) {
        // Posting is skipped silently until onFinishInflate has created the handler.
        if (cameraHandler != null)
            cameraHandler.post(runnable);
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder surfaceHolder) {
        if(surfaceView != null) {
            // The SurfaceView draws nothing itself; the camera fills the surface.
            surfaceView.setWillNotDraw(true);
        }
        surfaceReady = true;
        if (cameraPending) {
            // A deferred open is queued on the camera thread now that the surface exists.
            cameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    openCamera();
                }
            });
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Cleared at once on the UI thread, so an open that is already queued defers instead of
        // using the surface being destroyed. The release itself runs on the camera thread.
        surfaceReady = false;
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseCamera();
            }
        });
    }

    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int msgId = msg.what;
            switch (msgId) {
                case 1:
                    switchCamera();
                    break;
                case 2:
                    // Message 2 refocuses only when a camera is open, and skips camera id 1.
                    if (cameraController == null || focusManager == null) break;
                    if (CameraSettings.getCameraId() == 1) {
                        break;
                    }
                    focusManager.focusAt(-1, -1);
                    break;
            }
            // Returning false passes the message on to the Handler's own handleMessage.
            return false;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener gets the first chance at the touch; the first handler that returns true
        // consumes it.
        if ((listener != null) && listener.consumeTouch(event)) {
            return true;
        }
        if ((gestureHandler != null) && gestureHandler.handleTouchEvent(event)) {
            return true;
        }
        if ((zoomHandler != null) && zoomHandler.handleTouchEvent(event)) {
            return true;
        }
        return false;
    }

    @Override
    public CameraController getCameraController() {
        return cameraController;
    }

    @Override
    public int getPreviewWidth() {
        return getWidth();
    }

    @Override
    public int getPreviewHeight() {
        return getHeight();
    }

    @Override
    public void onZoomLevelChanged(int maxLevel, int level) {

    }

    public void setCameraViewListener(CameraViewListener listener) {
        this.listener = listener;
    }

    /**
     * Exceptions from the camera are printed rather than thrown, and nothing happens when no
     * controller exists.
     */
    public void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        if (cameraController != null) {
            try {
                Camera camera = cameraController.getCamera();
                if (camera != null) {
                    camera.setOneShotPreviewCallback(callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface CameraViewListener {
        // onCameraStarted is called from main thread
        void onCameraStarted();

        boolean consumeTouch(MotionEvent ev);
    }

    public void setZoomPercent(final float percent) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cameraController != null && zoomHandler != null) {
                    // percent is a fraction of the maximum level, truncated: 0.5 with a maximum of
                    // 30 gives level 15.
                    zoomHandler.setLevel((int) (percent * zoomHandler.getMaxLevel()));
                }
            }
        });
    }
}
