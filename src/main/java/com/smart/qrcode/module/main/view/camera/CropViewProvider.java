/*
 * Adds a crop rectangle and a refresh call to the view provider contract.
 */
package com.smart.qrcode.module.main.view.camera;

import android.graphics.Rect;

/** 
 * 块提供者的方法
 */
public interface CropViewProvider extends ViewProvider{
	Rect getCropRect();
	void refresh();
}
