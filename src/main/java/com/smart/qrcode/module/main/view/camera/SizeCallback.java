package com.smart.qrcode.module.main.view.camera;

/**
 * Single-method callback handed a width and a height, in that order.
 */
public interface SizeCallback{
	public void onSize(int width,int height);
}
