/*
 * Counts the device cameras through the legacy android.hardware.Camera API.
 */
package com.smart.qrcode.module.utils;

import android.hardware.Camera;

/**
 * Camera facts of the device.
 */
public class CameraHelper {

    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }
}
