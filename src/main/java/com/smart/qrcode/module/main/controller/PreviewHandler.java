/*
 * Turns one camera preview frame, or an image picked from the gallery, into a bitmap and opens
 * PictureEditActivity with it. Both entry points follow the same order: on the main thread the
 * listener is told a frame was taken and loading is shown; the bitmap is then built in
 * ThreadHelper.runOnBackground; finally, back on the UI thread, the editor starts and loading is
 * cleared. If decoding yields null, loading is cleared and onLoadFailed is called instead. The
 * listener also supplies the preview rectangle used to size camera frames, and the ViewTarget
 * supplies the Context for starting the editor.
 */
package com.smart.qrcode.module.main.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.text.TextUtils;

import com.smart.qrcode.module.edit.controller.PictureEditActivity;
import com.smart.qrcode.module.gallery.bean.MediaBean;
import com.smart.qrcode.module.main.view.camera.ViewTarget;

import unnamed.BitmapHelper;
import unnamed.ThreadHelper;

/**
 * Registered as a one-shot preview callback, so each registration handles one frame.
 */
public class PreviewHandler implements Camera.PreviewCallback{

    /**
     * Implemented by the hosting screen. It lets this class pause and resume the camera, show and
     * hide loading, and get the size frames are scaled to.
     */
    public static interface PreviewListener {
        void onFrameCaptured();
        void setLoading(boolean loading);
        void onLoadFailed();
        Rect getPreviewRect();
    }
    private ViewTarget previewView;
    private PreviewListener listener;

    public PreviewHandler(PreviewListener listener, ViewTarget viewTarget) {
        this.previewView = viewTarget;
        this.listener = listener;
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFrameCaptured();
                    listener.setLoading(true);
                }
            }
        });

        // The preview size is read here, on the callback thread, so the background task needs only
        // two ints and the byte array, not the camera object.
        final int w = camera.getParameters().getPreviewSize().width;
        final int h = camera.getParameters().getPreviewSize().height;

        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = BitmapHelper.yuvToBitmap(data, w, h);
                if (bmp != null) {
                    //预览帧需旋转90度
                    bmp = BitmapHelper.rotate(bmp, 90.0f, false, false);
                    //将图片调整为预览框大小
                    bmp = BitmapHelper.resizeToFit(bmp,
                            listener.getPreviewRect().width(),
                            listener.getPreviewRect().height());
                    // The result goes into a final copy because bmp is reassigned above and the
                    // anonymous Runnable can only capture an effectively final variable.
                    final Bitmap finalBmp = bmp;

                    ThreadHelper.postToUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PictureEditActivity.start(previewView.getContext(), finalBmp);
                            listener.setLoading(false);
                        }
                    });
                } else {
                    // An unreadable frame hides loading, and onLoadFailed restarts the preview.
                    ThreadHelper.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.setLoading(false);
                                listener.onLoadFailed();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Handles the result Intent from the gallery screen. Unlike preview frames, decoded files are
     * passed to the editor without rotating or resizing them.
     */
    public void handleMediaResult(Intent intent){
        if (intent != null) {
            final MediaBean mediaBean = intent.getParcelableExtra("result_media_bean");
            // A missing bean or an empty path returns before any loading is shown, so the camera
            // is not paused and nothing needs undoing.
            if (mediaBean == null || TextUtils.isEmpty(mediaBean.path)) {
                return;
            }
            ThreadHelper.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFrameCaptured();
                        listener.setLoading(true);
                    }
                }
            });

            ThreadHelper.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = BitmapHelper.decodeFile(mediaBean.path);
                    if (bitmap != null) {
                        ThreadHelper.postToUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PictureEditActivity.start(previewView.getContext(), bitmap);
                                listener.setLoading(false);
                            }
                        });
                    } else {
                        ThreadHelper.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.setLoading(false);
                                    listener.onLoadFailed();
                                }
                            }
                        });
                    }
                }
            });

        }
    }
}
