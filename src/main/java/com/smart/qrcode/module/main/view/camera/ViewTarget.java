package com.smart.qrcode.module.main.view.camera;

/** 
 * ViewTarget目标接口,用于视图定义
 */
public interface ViewTarget extends com.smart.qrcode.module.main.view.camera.ViewProvider{
}
