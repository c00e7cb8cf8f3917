/*
 * QR overlay that inflates its own layout, replacing any existing children, and turns seek-bar
 * progress into zoom callbacks. Each progress change, whether from a drag, a side button or
 * resetZoom, posts a task that swaps the thumb and passes the bar's max and that progress to the
 * ZoomCallback. lastProgress holds a drag's starting value so that onStopTrackingTouch can log the
 * drag's direction; the buttons and resetZoom also overwrite it. Drawing of the scan frame is
 * handed to the ScanFrameView in the inflated layout.
 */
package com.smart.qrcode.module.main.view.camera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.smart.qrcode.pro.R;

import unnamed.ScanEventTracker;

/**
 * Hosts the QR overlay. The seek bar drives camera zoom through ZoomCallback.onZoomChanged(max,
 * progress), and the side buttons step it.
 */
public class QRScanView extends BaseScanView implements SeekBar.OnSeekBarChangeListener, QRScanControl {
    private ZoomCallback cameraListener;
    protected AppCompatSeekBar seekBar;
    private View rightButton, leftButton;
    private int lastProgress;
    private ScanFrameView scanFrame;
    private Drawable whiteThumb;
    private Drawable thumb;

    private String pageName = "home_page";

    public QRScanView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public QRScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public QRScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        // The delegated constructor has already inflated once; the removeAllViews at the start of
        // initViews stops this second call from stacking a second copy.
        initViews();
    }

    private void initViews() {
        removeAllViews();
        // Inflated with a null parent, so the root's own layout params are dropped and addView
        // supplies match-parent params instead.
        View scanView = LayoutInflater.from(getContext()).inflate(R.layout.view_scan_qr, null);
        addView(scanView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        seekBar = scanView.findViewById(R.id.seek_bar);
        scanFrame = scanView.findViewById(R.id.scan_frame_view);
        seekBar.setOnSeekBarChangeListener(this);
        rightButton = scanView.findViewById(R.id.seek_bar_right_btn);
        rightButton.setOnClickListener(buttonClickListener);
        leftButton = scanView.findViewById(R.id.seek_bar_left_btn);
        leftButton.setOnClickListener(buttonClickListener);
    }

    private OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == rightButton.getId()) {
                ScanEventTracker.scanCameraZoomIn();
                // Each press steps by a twentieth of max using integer division. With max 100 the
                // step is 5, and from 98 the sum of 103 is clamped to 100. Any max below 20 gives
                // a step of 0.
                int progress = seekBar.getProgress() + seekBar.getMax() / 20;
                if (progress > seekBar.getMax()) {
                    progress = seekBar.getMax();
                }
                lastProgress = progress;
                // The animated setProgress overload exists only from API 24; older releases jump
                // straight to the value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    seekBar.setProgress(progress, true);
                } else {
                    seekBar.setProgress(progress);
                }
            } else if (id == leftButton.getId()) {
                ScanEventTracker.scanCameraZoomOut();
                int progress = seekBar.getProgress() - seekBar.getMax() / 20;
                if (progress < 0) {
                    progress = 0;
                }
                lastProgress = progress;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    seekBar.setProgress(progress, true);
                } else {
                    seekBar.setProgress(progress);
                }

            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
        // The posted task uses this change's progress value, captured as final, but reads max when
        // it runs.
        this.seekBar.post(new Runnable() {
            @Override
            public void run() {
                // Progress 0 gets the white thumb and any other value gets the normal one; each
                // drawable is loaded once and then cached.
                if (progress == 0) {
                    if (whiteThumb == null) {
                        whiteThumb = getContext().getResources().getDrawable(R.drawable.shape_scan_round_thumb_white);
                    }
                    QRScanView.this.seekBar.setThumb(whiteThumb);
                } else {
                    if (thumb == null) {
                        thumb = getContext().getResources().getDrawable(R.drawable.shape_scan_round_thumb);
                    }
                    QRScanView.this.seekBar.setThumb(thumb);
                }
                // Exceptions from the zoom callback are caught and printed, so they do not escape
                // the posted task.
                try {
                    if (cameraListener != null)
                        cameraListener.onZoomChanged(QRScanView.this.seekBar.getMax(), progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Remembers where the drag began, for the direction event sent when the touch ends.
        lastProgress = seekBar.getProgress();

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        String opResult = "";
        // Equal values log the string "null", a drop logs zoom_out and a rise logs zoom_in;
        // together these cover every case, so the empty default is never sent.
        if (lastProgress == seekBar.getProgress()) {
            opResult = "null";
        } else if (lastProgress > seekBar.getProgress()) {
            opResult = "zoom_out";
        } else if (lastProgress < seekBar.getProgress()) {
            opResult = "zoom_in";
        }
        ScanEventTracker.scanCameraZoom(opResult);
    }

    @Override
    public void setCameraQRViewListenter(ZoomCallback listener) {
        this.cameraListener = listener;
    }

    @Override
    public void resetZoom() {
        if (seekBar != null) {
            // If progress is already 0, setProgress changes nothing and no zoom callback is
            // posted.
            lastProgress = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                seekBar.setProgress(0, true);
            } else {
                seekBar.setProgress(0);
            }
        }
    }

    @Override
    public void stopScanAnimation() {
        if (scanFrame != null) scanFrame.stopAnimation();
    }

    @Override
    public void refreshScanFrame() {
        if (scanFrame != null) scanFrame.redraw();
    }

    @Override
    public View getView() {
        return this;
    }

}
