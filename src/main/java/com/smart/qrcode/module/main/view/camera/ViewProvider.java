package com.smart.qrcode.module.main.view.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * 视图提供者接口
 * 用于提供相机操作，裁剪等用到的与外层界面的交互，防止直接与View类发生污染操作
 */
public interface ViewProvider {
	/**
	 * 获取内容主View。
	 * @return 内容主view
	 */
	View getView();
	/**
	 * 获取View所在的窗口上下文.
	 * @return
	 */
	Context getContext();
	/**
	 * 获取View所在的窗口坐标.
	 * @return 坐标值
	 */
	Point getViewLocation();
	/**
	 * 获取Rect区域
	 * @return 矩形区
	 */
	Rect getViewRect();
}
