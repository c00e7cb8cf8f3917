/*
 * Callbacks from the camera control bar; isClickIntercepted lets the receiver swallow a click
 * before it is dispatched.
 */
package com.smart.qrcode.module.main.view.camera;

public interface CameraOpListener {
  boolean  isClickIntercepted();
  void onFlashlightClick();
  void onAlbumClick();
  void onTakePhotoClick();
  void onTabSelected(int index);

}
