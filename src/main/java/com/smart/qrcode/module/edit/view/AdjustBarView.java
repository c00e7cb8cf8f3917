/*
 * Edit panel that drives brightness and saturation of an ImageAdjustFilter from two seek bars and
 * asks a GPUImageView to redraw after each change. onFinishInflate wires the listeners. bind then
 * supplies the filter and the view and copies the filter's current values into the seek bars. The
 * listeners use the filter without a null check, so bind has to come before the first progress
 * event. A click on the bar resets both seek bars to 0.
 */
package com.smart.qrcode.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;

import com.smart.qrcode.library.gpuimage.GPUImageView;
import com.smart.qrcode.module.edit.view.base.BaseBarView;
import com.smart.qrcode.pro.R;

import unnamed.ImageAdjustFilter;

public class AdjustBarView extends BaseBarView {
  public AdjustBarView(Context context) {
    super(context);
  }

  public AdjustBarView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }

  public AdjustBarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private SeekBarView brightnessSeek;
  private SeekBarView saturationSeek;
  private ImageAdjustFilter adjuster;
  private GPUImageView gpuImageView;

  /**
   * Last values passed to the filter, first read from it in bind.
   */
  private int brightness, saturation;

  private SeekBarView.ProgressListener brightnessListener = new SeekBarView.ProgressListener() {
    @Override
    public void onProgressChanged(int progress) {
      brightness = progress;
      adjuster.setBrightness(brightness);
      // Redraw is skipped when no view was bound, but the filter still keeps the new value.
      if (gpuImageView != null) {
        gpuImageView.requestRender();
      }
    }
  };

  private SeekBarView.ProgressListener saturationListener = new SeekBarView.ProgressListener() {
    @Override
    public void onProgressChanged(int progress) {
      saturation = progress;
      adjuster.setSaturation(saturation);
      if (gpuImageView != null) {
        gpuImageView.requestRender();
      }
    }
  };

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    brightnessSeek = findViewById(R.id.adjust_seek_brightness);
    saturationSeek = findViewById(R.id.adjust_seek_saturation);

    brightnessSeek.setProgressListener(brightnessListener);
    saturationSeek.setProgressListener(saturationListener);
  }

  public void bind(GPUImageView gpuImageView, ImageAdjustFilter adjuster) {
    this.gpuImageView = gpuImageView;
    this.adjuster = adjuster;
    // Copying the filter's values makes the seek bars reopen at the settings already applied
    // rather than at their defaults.
    brightness = this.adjuster.getBrightness();
    saturation = this.adjuster.getSaturation();

    // If bind runs before inflation has found the seek bars, the values stay in the fields but are
    // not shown.
    if (brightnessSeek != null) {
      brightnessSeek.setProgress(brightness);
    }
    if (saturationSeek != null) {
      saturationSeek.setProgress(saturation);
    }
  }

  @Override
  public void onBarClick() {
    super.onBarClick();

    // Runs after the base class has handled the click.
    if (brightnessSeek != null) {
      brightnessSeek.setProgress(0);
    }

    if (saturationSeek != null) {
      saturationSeek.setProgress(0);
    }
  }

  @Override protected String getBarTitle() {
    return getResources().getString(R.string.edit_title_adjust);
  }

  @Override protected int getEditFun() {
    return R.id.adjust_bar;
  }
}
