/*
 * Bridges the camera op-bar view and a CameraOpCallback owner. The constructor registers itself as
 * the view's listener, so taps arrive through the CameraOpListener methods. Album taps become
 * onLeftClicked, take-photo taps become onRightClicked, and flash taps become onFlashChecked with
 * the device's flash availability. A tab selection records the mode in ScanMode, restyles the bar
 * and then reports onModeChanged. Every call into the callback is guarded, so a null callback
 * turns taps into no-ops. The owner also drives the torch and reads the unfocusable Y through the
 * view.
 */
package com.smart.qrcode.module.main.controller;

import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.smart.qrcode.module.AppApplication;
import com.smart.qrcode.module.main.view.camera.CameraOpListener;
import com.smart.qrcode.module.main.view.camera.CameraOpControl;
import com.smart.qrcode.pro.R;

import unnamed.ScanMode;

/**
 * 相机操作栏控制器，根据扫描模式切换操作栏的样式
 */
public class CameraOpController implements CameraOpListener {

    private CameraOpCallback callback;
    private CameraOpControl opView;

    /**
     * view must not be null because the listener is attached at once; callback may be null.
     */
    public CameraOpController(CameraOpCallback callback, CameraOpControl view) {
        this.callback = callback;
        this.opView = view;
        this.opView.setCameraOpViewListenter(this);
    }

    @Override
    public void onFlashlightClick() {
        if (callback != null) {
            // Reports whether the device has a flash, not whether the torch is on; the feature
            // list is read again on every tap.
            callback.onFlashChecked(hasFlash(AppApplication.getAppContext().getPackageManager()));
        }
    }

    @Override
    public void onAlbumClick() {
        if (callback != null) {
            callback.onLeftClicked();
        }
    }

    @Override
    public void onTakePhotoClick() {
        if (callback != null) {
            callback.onRightClicked();
        }
    }

    /**
     * Implemented by the owner of the op bar. isClickIntercepted lets it veto clicks on the bar.
     */
    public static interface CameraOpCallback {

        void onFlashChecked(boolean flashAvailable);

        void onLeftClicked();

        void onRightClicked();

        void onModeChanged();

        boolean isClickIntercepted();
    }


    @Override
    public void onTabSelected(int mode) {
        // Each known mode stores itself in ScanMode, then styles the op bar. Only mode 1 passes a
        // transparent color instead of the shadow color, only mode 2 disables the album button, and
        // only modes 1 and 3 enable the take-photo button. Any other value changes nothing but
        // still notifies the callback.
        switch (mode) {
            case 0:
                ScanMode.setMode(mode);
                opView.selectTab(mode);
                opView.setBottomBarColor(opView.getResources().getColor(R.color.scan_view_shadow_normal));
                opView.setAlbumEnabled(true);
                opView.setTakePhotoEnabled(false);
                break;
            case 1:
                ScanMode.setMode(mode);
                opView.selectTab(mode);
                opView.setBottomBarColor(Color.TRANSPARENT);
                opView.setAlbumEnabled(true);
                opView.setTakePhotoEnabled(true);
                break;
            case 2:
                ScanMode.setMode(mode);
                opView.selectTab(mode);
                opView.setBottomBarColor(opView.getResources().getColor(R.color.scan_view_shadow_normal));
                opView.setAlbumEnabled(false);
                opView.setTakePhotoEnabled(false);
                break;
            case 3:
                ScanMode.setMode(mode);
                opView.selectTab(mode);
                opView.setBottomBarColor(opView.getResources().getColor(R.color.scan_view_shadow_normal));
                opView.setAlbumEnabled(true);
                opView.setTakePhotoEnabled(true);
                break;
        }
        if (callback != null) {
            callback.onModeChanged();
        }
    }

    @Override
    public boolean isClickIntercepted() {
        // Clicks go through when no callback is set.
        if (callback != null) {
            return callback.isClickIntercepted();
        }
        return false;
    }

    /**
     * Returns 0 when there is no view.
     */
    public float getUnFocusableY() {
        if (opView != null) {
            return opView.getUnFocusableY();
        }
        return 0;
    }

    /**
     * Passes the torch state straight to the view and does nothing without a view.
     */
    public void setFlashlightOn(boolean on) {
        if (opView != null) {
            opView.setTorch(on);
        }
    }

    /**
     * Returns true only when a system feature entry is named FEATURE_CAMERA_FLASH. A null manager,
     * a null feature list or null entries give false or are skipped.
     */
    private boolean hasFlash(PackageManager pm) {
        if (pm == null)
            return false;

        FeatureInfo[] featuresList = pm.getSystemAvailableFeatures();
        if (featuresList != null) {
            for (FeatureInfo f : featuresList) {
                if (f != null && PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                    return true;
                }
            }
        }
        return false;
    }

}
