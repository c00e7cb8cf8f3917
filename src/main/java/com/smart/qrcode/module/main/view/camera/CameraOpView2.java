package com.smart.qrcode.module.main.view.camera;

import android.content.res.Resources;

/**
 * Control surface over the camera view: listener, visibility, enabled state, height, offset up
 * from the bottom-left corner, and the torch.
 */
public interface CameraOpView2{
	/**
	 * 设置聚焦控件的监听
	 * @param focusOpListener
	 */
	void setCameraOpViewListenter(CameraOpListener focusOpListener);
	/**
	 * 设置控件是否可见
	 * @param visible
	 */
	void setOpViewVisible(boolean visible);
	/**
	 * 设置控件是否可用
	 * @param enable
	 */
	void setOpViewEnabled(boolean enable);
	/**
	 * 获取资源对像
	 * @return	View对服的资源对象
	 */
	Resources getResources();
	/**
	 * 控件高度
	 * @param height
	 */
	void setOpViewHeight(int height);
	/**
	 * 控件从左下角起向上偏移的位置
	 * @param mCameraOpOffset	左下角向上偏移的位置
	 */
	void setOpViewOffset(int mCameraOpOffset);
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
