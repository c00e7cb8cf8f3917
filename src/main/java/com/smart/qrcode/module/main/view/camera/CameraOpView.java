/*
 * Camera control bar. After inflation it looks up the flashlight, album and take-photo buttons and
 * four tab views, and routes all their clicks through one listener that forwards each click to a
 * CameraOpListener. The tab index mapping in clickListener and in selectTab must stay in step.
 * onLayout recentres the tab strip and records the bottom bar's screen position, which
 * getUnFocusableY reports later. With no listener set, clicks do nothing except that tab clicks
 * still send their tracking event.
 */
package com.smart.qrcode.module.main.view.camera;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.smart.qrcode.module.main.widget.ScanTabLayout;
import com.smart.qrcode.pro.R;

import unnamed.ScanEventTracker;

public class CameraOpView extends ConstraintLayout implements CameraOpControl {
    private AppCompatImageButton flashlightButton;
    private AppCompatImageButton albumButton;
    private ScanTabLayout tabLayout;
    private View qrTab, detectionTab, ocrTab, fileTab;
    private View takePhotoButton;
    private CameraOpListener listener;
    /**
     * Screen position of the bottom bar, replaced on every layout pass; it stays null until the
     * first layout.
     */
    private int[] bottomLocation;
    private ViewGroup bottomLayout;

    public CameraOpView(Context context) {
        super(context);
    }

    public CameraOpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraOpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Child lookups happen here because the inflated children are attached only once inflation
        // has finished.
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        flashlightButton = findViewById(R.id.view_flashlight);
        flashlightButton.setOnClickListener(clickListener);
        albumButton = findViewById(R.id.view_album);
        albumButton.setOnClickListener(clickListener);
        takePhotoButton = findViewById(R.id.view_takephoto);
        takePhotoButton.setOnClickListener(clickListener);
        bottomLayout = findViewById(R.id.op_layout_bottom);
        tabLayout = findViewById(R.id.slideTabLayout);
        qrTab = findViewById(R.id.ll_tab1);
        qrTab.setOnClickListener(clickListener);
        detectionTab = findViewById(R.id.ll_tab2);
        detectionTab.setOnClickListener(clickListener);
        ocrTab = findViewById(R.id.ll_tab3);
        ocrTab.setOnClickListener(clickListener);
        fileTab = findViewById(R.id.ll_tab4);
        fileTab.setOnClickListener(clickListener);
        // The detection tab is hidden, so its click branch cannot be reached by touch, though
        // selectTab(2) still hands it to the tab layout.
        detectionTab.setVisibility(GONE);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (tabLayout != null) {
            // Centres the tab strip horizontally at the top edge, overriding the position the
            // constraint pass gave it. Example: a parent 1080 wide and a strip 600 wide give 240
            // to 840. Integer halving can trim an odd width by one pixel: a strip 601 wide is laid
            // out over 240 to 840, which is 600.
            int tabLeft = getMeasuredWidth() / 2 - tabLayout.getMeasuredWidth() / 2;
            int tabRight = getMeasuredWidth() / 2 + tabLayout.getMeasuredWidth() / 2;
            tabLayout.layout(tabLeft, 0, tabRight, tabLayout.getMeasuredHeight());
        }
        if (bottomLayout != null) {
            // Read after super.onLayout, so it reflects this pass's placement of the bottom bar.
            bottomLocation = new int[2];
            bottomLayout.getLocationOnScreen(bottomLocation);
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The veto covers every target, tabs included, so an intercepted tab click also skips
            // its tracking event.
            if (listener != null && listener.isClickIntercepted()) {
                return;
            }
            int id = v.getId();
            // Matches the id against the views looked up in initViews; an id that matches none of
            // them falls through with no effect.
            if (id == flashlightButton.getId()) {
                if (listener != null) {
                    listener.onFlashlightClick();
                }
            } else if (id == albumButton.getId()) {
                if (listener != null) {
                    listener.onAlbumClick();
                }
            } else if (id == takePhotoButton.getId()) {
                if (listener != null) {
                    listener.onTakePhotoClick();
                }
            } else if (id == qrTab.getId()) {
                // Tab indices don't follow view order: qr 0, file 1, detection 2, ocr 3.
                // selectTab uses the same mapping.
                ScanEventTracker.scanTab("qr");
                if (listener != null)
                    listener.onTabSelected(0);
            } else if (id == detectionTab.getId()) {
                ScanEventTracker.scanTab("detection");
                if (listener != null)
                    listener.onTabSelected(2);
            } else if (id == ocrTab.getId()) {
                ScanEventTracker.scanTab("ocr");
                if (listener != null)
                    listener.onTabSelected(3);
            } else if (id == fileTab.getId()) {
                ScanEventTracker.scanTab("file");
                if (listener != null)
                    listener.onTabSelected(1);
            }
        }
    };

    @Override
    public void selectTab(int index) {
        // The index is mapped the same way as in clickListener. Any value outside 0..3 leaves the
        // tabs unchanged.
        View view = null;
        switch (index) {
            case 0:
                view = qrTab;
                break;
            case 1:
                view = fileTab;
                break;
            case 2:
                view = detectionTab;
                break;
            case 3:
                view = ocrTab;
                break;
        }
        if (view != null && tabLayout != null) {
            tabLayout.slideToView(view);
            tabLayout.setSelcetView(view);
        }

    }

    @Override
    public void setTorch(boolean b) {
        // Only the button's selected state changes here; switching the torch itself is done by
        // whoever calls this.
        if (flashlightButton != null) {
            flashlightButton.setSelected(b);
        }
    }

    @Override
    public void setAlbumEnabled(boolean b) {
        if (albumButton != null) {
            albumButton.setEnabled(b);
        }
    }

    @Override
    public void setTakePhotoEnabled(boolean b) {
        if (takePhotoButton != null) {
            takePhotoButton.setEnabled(b);
        }
    }

    @Override
    public void setCameraOpViewListenter(CameraOpListener listener) {
        this.listener = listener;
    }

    @Override
    public void setBottomBarColor(int color) {
        if (bottomLayout != null) {
            bottomLayout.setBackgroundColor(color);
        }
    }

    @Override
    public float getUnFocusableY() {
        // Returns the bottom bar's top edge in screen coordinates from the last layout, or 0 if no
        // layout has run yet.
        if (bottomLocation != null && bottomLocation.length == 2) {
            return bottomLocation[1];
        }
        return 0;
    }
}
