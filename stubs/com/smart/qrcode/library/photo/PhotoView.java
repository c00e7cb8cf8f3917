/*
 * Stand-in for the app's copy of the PhotoView 2.x image view (no served package): an image
 * view shown centred to fit, with the attacher that takes its zoom switch. Gesture zooming is not
 * rebuilt; both callers turn it off.
 */
package com.smart.qrcode.library.photo;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class PhotoView extends AppCompatImageView {
    private final PhotoViewAttacher attacher = new PhotoViewAttacher();

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }
}
