package com.smart.qrcode.module.main.view.camera;

import android.content.res.Resources;

/**
 * Control surface over the camera op bar: listener, the take-photo and album buttons' enabled
 * states, the selected tab, the bottom bar color, and the torch.
 */
public interface CameraOpControl {
	/**
	 * 设置聚焦控件的监听
	 * @param focusOpListener
	 */
	void setCameraOpViewListenter(CameraOpListener focusOpListener);
	/**
	 * Enables or disables the take-photo button.
	 */
	void setTakePhotoEnabled(boolean enabled);
	/**
	 * Enables or disables the album button.
	 */
	void setAlbumEnabled(boolean enabled);
	/**
	 * 获取资源对像
	 * @return	View对服的资源对象
	 */
	Resources getResources();
	/**
	 * Moves the tab strip to a tab: 0 QR, 1 file, 2 detection, 3 OCR.
	 */
	void selectTab(int index);
	/**
	 * Sets the background color of the bottom bar.
	 */
	void setBottomBarColor(int color);
	/**
	 * 获取不因接受触摸而聚焦的Y值
	 */
	float getUnFocusableY();
	/**
	 * 设置手电筒
	 * @param torch
	 */
	void setTorch(boolean torch);
}
