/*
 * Crop panel whose two buttons turn a RotationView a quarter turn left or right and then give the
 * re-rendered bitmap to a CropOverlayView, so the crop frame follows the new orientation.
 * setRotationView and setCropOverlayView have to be called before either button is clicked,
 * because onClick uses both without null checks.
 */
package com.smart.qrcode.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.smart.qrcode.module.edit.view.base.BaseBarView;
import com.smart.qrcode.module.edit.view.cropper.CropOverlayView;
import com.smart.qrcode.pro.R;

public class CropBarView extends BaseBarView implements View.OnClickListener {

  private FrameLayout turnLeftButton;
  private FrameLayout turnRightButton;

  private RotationView rotationView;
  private CropOverlayView cropOverlay;

  public CropBarView(Context context) {
    super(context);
  }

  public CropBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CropBarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    turnLeftButton = findViewById(R.id.turn_left);
    turnRightButton = findViewById(R.id.turn_right);
    turnLeftButton.setOnClickListener(this);
    turnRightButton.setOnClickListener(this);
  }

  @Override protected String getBarTitle() {
    return getResources().getString(R.string.edit_title_crop);
  }

  @Override protected int getEditFun() {
    return R.id.crop_bar;
  }

  public void setRotationView(RotationView rotationView) {
    this.rotationView = rotationView;
  }

  public void setCropOverlayView(CropOverlayView cropOverlay) {
    this.cropOverlay = cropOverlay;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      // rotateLeft changes the angle at once and only animates the view, so getRotateBitmap
      // already sees the new angle; if an earlier turn is still animating, the turn is ignored and
      // the bitmap keeps the old angle.
      case R.id.turn_left:
        rotationView.rotateLeft();
        cropOverlay.setBitmap(rotationView.getRotateBitmap());
        break;
      case R.id.turn_right:
        rotationView.rotateRight();
        cropOverlay.setBitmap(rotationView.getRotateBitmap());
        break;
    }
  }
}
