/*
 * Stand-in for the app's copy of a TextureView video player library (not served). The app keeps
 * the view hidden and never plays a video; this view only takes its place in the splash layout.
 */
package com.smart.qrcode.library.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class FixedTextureVideoView extends TextureView {

    public FixedTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing is ever played, so there is nothing to stop.
     */
    public void stopPlayback() {
    }
}
