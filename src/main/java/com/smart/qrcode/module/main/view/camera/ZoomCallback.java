/*
 * Reports zoom bar changes to whichever view implements it.
 */
package com.smart.qrcode.module.main.view.camera;

/**
 * Single-method callback handed the zoom bar's maximum and its progress, in that order.
 */
public interface ZoomCallback{
	public void onZoomChanged(int max,int progress);
}
