/*
 * Detects the soft keyboard opening and closing by watching the window's visible height on each
 * global layout pass. observe builds a watcher for an activity and attaches a listener. The layout
 * listener added by the constructor stays on the decor view, so it keeps firing for the window's
 * life. Each height is compared with the last recorded visibleHeight, and only jumps of more than
 * 200 pixels are reported.
 */
package com.smart.qrcode.module.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardWatcher {
    private View decorView;
    private KeyboardHeightListener listener;
    int visibleHeight;

    public SoftKeyboardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前窗口实际的可见区域
                decorView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                System.out.println("" + height);
                // visibleHeight holds the last visible frame height. A
                // value of 0 means no layout has been seen yet, so the first pass only records a
                // baseline.
                if (visibleHeight == 0) {
                    //第一次赋值
                    visibleHeight = height;
                    return;
                }
                if (visibleHeight == height) {
                    return;
                }

                // For example, a baseline of 1920 falling to 1100 reports onKeyboardShown(820) and
                // stores 1100; a later return to 1920 reports onKeyboardHidden(820).
                if (visibleHeight - height > 200) {
                    //键盘弹起
                    if (listener != null) {
                        listener.onKeyboardShown(visibleHeight - height);
                    }
                    // The keyboard-open height becomes the new baseline, so the following hide is
                    // measured against it.
                    visibleHeight = height;
                    return;
                }
                // Changes of 200 pixels or less fall through both checks without touching
                // visibleHeight, so they fire nothing and do not move the baseline.
                if (height - visibleHeight > 200) {
                    //键盘关闭了
                    if (listener != null) {
                        listener.onKeyboardHidden(height - visibleHeight);
                    }
                    visibleHeight = height;
                    return;
                }

            }
        });
    }

    /**
     * Only observe calls this, after the constructor has attached the layout listener; the null
     * checks keep a pass without a listener from failing.
     */
    private void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    public interface KeyboardHeightListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }

    public static void observe(Activity activity, KeyboardHeightListener listener){
        new SoftKeyboardWatcher(activity).setListener(listener);
    }
}
