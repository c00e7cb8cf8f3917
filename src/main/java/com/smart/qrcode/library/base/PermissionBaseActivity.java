/*
 * Activity base that checks a subclass-supplied list of runtime permissions and reports when the
 * all-granted state changes. onCreate loads the list and checks it with a request. Later resumes
 * and each permission result re-check without requesting. In those re-checks a confirm dialog is
 * shown while anything is missing and hidden once all are granted. The dialog's yes button
 * re-checks with a request; its no button calls onPermissionDenied.
 */
package com.smart.qrcode.library.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.smart.qrcode.module.AppApplication;
import com.smart.qrcode.pro.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewCallback;
import unnamed.ConfirmDialog;

/**
 * 权限校验基类
 */

public abstract class PermissionBaseActivity extends BaseActivity {

    /**
     * 权限校验对话框
     */
    private ConfirmDialog permissionDialog;

    /**
     * Starts false, so a first check that finds everything granted calls
     * onPermissionStateChanged(true), while a first check with something missing makes no false
     * call.
     */
    private boolean allGranted;

    private List<String> requiredPermissions = new ArrayList<>();

    /**
     * The first onResume is skipped because onCreate has just run a requesting check.
     */
    private boolean firstResume = true;

    /**
     * 权限是否已经全部授予
     */
    protected abstract void onPermissionStateChanged(boolean isGranted);

    /**
     * 获取所需权限
     */
    protected abstract List<String> getRequiredPermissions();

    /**
     * 权限不足 弹出dialog 的提示文字对应的资源Id
     */
    protected abstract int getMessageResId();

    /**
     * 用户在权限对话框中选择拒绝时调用
     */
    protected abstract void onPermissionDenied();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requiredPermissions = getRequiredPermissions();
        checkPermissions(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResume) {
            checkPermissions(false);
        }
        firstResume = false;
    }

    private void showPermissionDialog() {
        // Built lazily on first need and reused for every later show and hide.
        if (permissionDialog == null) {
            permissionDialog = new ConfirmDialog(this);
            permissionDialog.setTitle(R.string.dialog_title);
            permissionDialog.setMessage(getMessageResId());
            permissionDialog.setLeftButton(R.string.dialog_btn_no, (view) -> {
                onPermissionDenied();
                return null;
            });
            permissionDialog.setRightButton(R.string.dialog_btn_yes, (view) -> {
                // Confirming runs a requesting check, which may open the system prompt or the
                // settings screen.
                checkPermissions(true);
                return null;
            });
        }

        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    private void hidePermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.hide();
        }
    }

    /**
     * Static and based on the application context, so it can be called without an activity
     * instance.
     */
    public static boolean isGranted(String permission) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(AppApplication.getAppContext(),
                permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查权限
     *
     * @param needRequestPermission 是否需要重新申请权限，否则仅刷新状态
     */
    protected void checkPermissions(boolean needRequestPermission) {
        List<String> lackedPermission = new ArrayList<>();
        boolean isGranted = true;
        for (int i = 0; i < requiredPermissions.size(); i++) {
            String requiredPermission = requiredPermissions.get(i);
            int checkSelfPermissionResult = ContextCompat.checkSelfPermission(this, requiredPermission);
            isGranted = checkSelfPermissionResult == PackageManager.PERMISSION_GRANTED;
            if (!isGranted) {
                lackedPermission.add(requiredPermission);
            }
        }
        // Example: required [A, B], A granted, B denied, re-check mode. lacked = [B], so the
        // dialog is shown; if allGranted was true, onPermissionStateChanged(false) fires, then
        // allGranted becomes false.
        if (lackedPermission.size() == 0) {
            if (!needRequestPermission) {
                hidePermissionDialog();
            }
            if (!allGranted) {
                onPermissionStateChanged(true);
            }
        } else {
            if (!needRequestPermission) {
                showPermissionDialog();
            }
            if (allGranted) {
                onPermissionStateChanged(false);
            }
        }

        this.allGranted = lackedPermission.size() == 0 && isGranted;

        if (lackedPermission.size() > 0 && needRequestPermission) {
            // The dialog exists only after an earlier re-check found something missing. If the
            // system then advises no rationale for the first missing permission, a new request
            // would not prompt the user, so the app's details settings page is opened instead.
            if (permissionDialog != null && !ActivityCompat.shouldShowRequestPermissionRationale(this, lackedPermission.get(0))) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {

                }
            } else {
                // Request code 0; onRequestPermissionsResult ignores the code and simply
                // re-checks.
                ActivityCompat.requestPermissions(this, lackedPermission.toArray(new String[0]), 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result triggers a non-requesting check, which updates the dialog and the stored
        // state.
        checkPermissions(false);
    }
}
