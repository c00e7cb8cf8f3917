/*
 * Eight crop positions: the four corners and the middle of each side.
 */
package com.smart.qrcode.module.edit.view.cropper;

/**
 * 描述：标识图片裁剪位置属性
 *
 */
public enum CropPosition {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    CENTER_TOP,
    CENTER_RIGHT,
    CENTER_BOTTOM,
    CENTER_LEFT
}
