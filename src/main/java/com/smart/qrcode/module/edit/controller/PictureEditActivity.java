/*
 * Edits one bitmap on an Android screen, then saves it as a history record. The bitmap comes
 * either from a static hand-off set by start or from a MediaBean extra decoded by loadBitmap.
 * onClick opens a crop or adjust tool bar, inflated lazily from a ViewStub, and showBar places
 * that tool's working views in the content placeholder. onEditFinish either commits the tool's
 * output into the static currentBitmap or discards it, and then tears the tool down. saveEdits
 * writes currentBitmap to a new media file with EXIF tags, inserts a history record and opens the
 * history screen. The static fields are shared across instances, and the transitionPending flag
 * orders the delayed removal of old views before new ones are added.
 */
package com.smart.qrcode.module.edit.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.qrcode.library.base.BaseActivity;
import com.smart.qrcode.library.exif.ExifTag;
import com.smart.qrcode.library.exif.ExifWriter;
import com.smart.qrcode.library.gpuimage.GPUImage;
import com.smart.qrcode.library.gpuimage.GPUImageView;
import com.smart.qrcode.library.photo.PhotoView;
import com.smart.qrcode.module.db.QRCodeDbBean;
import com.smart.qrcode.module.edit.view.AdjustBarView;
import com.smart.qrcode.module.edit.view.CropBarView;
import com.smart.qrcode.module.edit.view.RotationView;
import com.smart.qrcode.module.edit.view.base.BaseBarView;
import com.smart.qrcode.module.edit.view.cropper.CropOverlayView;
import com.smart.qrcode.module.edit.view.cropper.OnCropListener;
import com.smart.qrcode.module.gallery.bean.MediaBean;
import com.smart.qrcode.module.history.bean.HistoryBean;
import com.smart.qrcode.module.history.controller.PictureHistoryActivity;
import com.smart.qrcode.module.history.controller.HistoryRecordFactory;
import com.smart.qrcode.module.history.controller.HistoryRepository;
import com.smart.qrcode.module.utils.LevelChecker;
import com.smart.qrcode.pro.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import unnamed.Analytics;
import unnamed.ViewCallback;
import unnamed.ThreadHelper;
import unnamed.BitmapHelper;
import unnamed.ConfirmDialog;
import unnamed.ImageAdjustFilter;
import unnamed.MediaFileHelper;

public class PictureEditActivity extends BaseActivity implements View.OnClickListener,
        View.OnLayoutChangeListener, BaseBarView.OnEditFinishListener {

    private ViewGroup rootView;
    private PhotoView photoView;

    private LinearLayout deleteLayout;
    private LinearLayout cropLayout;
    private LinearLayout adjustLayout;

    private FrameLayout contentPlaceholder;
    private ImageAdjustFilter imageFilter;
    private RotationView rotationView;
    private CropOverlayView cropOverlay;
    private GPUImageView gpuImageView;

    private LayoutTransitionHelper transitionHelper;
    /**
     * True from the moment removeBarViews schedules the delayed clearing of the GPU preview until
     * removeContentRunnable has run. showBar checks it and postpones adding new views by the same
     * 500 ms, so that the pending removeAllViews does not wipe out the new tool's views.
     */
    private boolean transitionPending;

    private CropBarView cropBar;
    private AdjustBarView adjustBar;

    private AppCompatImageView backButton;
    private TextView doneButton;

    private ConfirmDialog leaveDialog;
    private ConfirmDialog deleteDialog;

    /**
     * Carries only the 800 ms deferred render posted by the adjust tool. onEditFinish clears every
     * callback on it, so a bar closed quickly does not later hide photoView.
     */
    private Handler renderHandler = new Handler();

    private MediaBean mediaBean;

    /**
     * Static so that start can hand a bitmap to the next instance. currentBitmap is the working
     * image, and each committed crop or adjust replaces it. pendingBitmap is the hand-off slot.
     * fromScan selects the analytics label and the source argument of the history record (0 for
     * scan, 1 for gallery).
     */
    private static Bitmap currentBitmap;
    private static Bitmap pendingBitmap;
    private static boolean fromScan;

    /**
     * Null or recycled bitmaps are ignored, so no activity starts. The bitmap goes through the
     * static pendingBitmap, not the intent, and initData consumes it on the next onCreate.
     */
    public static void start(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        pendingBitmap = bitmap;
        context.startActivity(new Intent(context, PictureEditActivity.class));
    }

    /**
     * The MediaBean travels as a parcelable extra under "media_bean", and initData decodes it into
     * a bitmap. No pendingBitmap is set on this path.
     */
    public static void startWithMedia(Context context, MediaBean mediaBean) {
        Intent intent = new Intent(context, PictureEditActivity.class);
        intent.putExtra("media_bean", mediaBean);
        context.startActivity(intent);
    }

    /**
     * bindViews must run before initData, because initData sets listeners and the image on the
     * views that bindViews looks up.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_edit);

        bindViews();
        initData();
    }

    /**
     * Resets the hand-off state so that a later gallery launch is not labelled as a scan.
     * currentBitmap is left as it is.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        fromScan = false;
        pendingBitmap = null;
    }


    /**
     * Back presses never finish directly; they always go through the leave dialog, which offers to
     * save.
     */
    @Override public void onBackPressed() {
        showLeaveDialog();
    }

    /**
     * The root layout must be a ConstraintLayout, because the transition helper is attached to it
     * by cast. Zoom is turned off, so the photo's matrix only reflects fitting, which
     * updateGpuSize relies on.
     */
    private void bindViews() {
        rootView = findViewById(R.id.edit_root);
        backButton = findViewById(R.id.img_back);
        doneButton = findViewById(R.id.tv_done);
        contentPlaceholder = findViewById(R.id.edit_content_placeholder);
        photoView = findViewById(R.id.img_view);
        photoView.getAttacher().setZoomable(false);
        photoView.addOnLayoutChangeListener(this);

        deleteLayout = findViewById(R.id.edit_layout_delete);
        cropLayout = findViewById(R.id.edit_layout_crop);
        adjustLayout = findViewById(R.id.edit_layout_adjust);

        transitionHelper = new LayoutTransitionHelper();
        transitionHelper.attach((ConstraintLayout) rootView);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // A MediaBean extra takes precedence. The pending bitmap is only used when no extra is
        // present.
        mediaBean = intent.getParcelableExtra("media_bean");
        if (mediaBean == null) {
            // fromScan is true only when a bitmap was handed over through start.
            if (pendingBitmap != null) {
                fromScan = true;
            }
            // pendingBitmap is cleared after it is taken, so a later launch cannot pick up the
            // same bitmap again.
            currentBitmap = pendingBitmap;
            pendingBitmap = null;
        } else {
            // loadBitmap returns null when the media type fails the level check, which leads to
            // the finish below.
            currentBitmap = loadBitmap(this, mediaBean);
        }


        // Finishes at once when neither source produced a bitmap, before any listener is set.
        if (currentBitmap == null) {
            finish();
            return;
        }

        Analytics.event("file_edit_s")
                .param("eb_key1", fromScan ? "file_scan" : "file_gallery")
                .send();

        // The tags store the ViewStub ids that onClick reads to choose which bar to open.
        cropLayout.setTag(R.id.crop_bar);
        adjustLayout.setTag(R.id.adjust_bar);

        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        cropLayout.setOnClickListener(this);
        adjustLayout.setOnClickListener(this);

        photoView.setImageBitmap(currentBitmap);
    }

    /**
     * Every layout change of the photo resizes the GPU preview so that it stays over the photo.
     */
    @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updateGpuSize();
    }


    // Sizes the GPU preview to the area the photo currently occupies on screen.
    private void updateGpuSize() {
        if (gpuImageView == null) {
            return;
        }

        // Maps the drawable bounds through the image matrix to get the rectangle that the photo
        // covers on screen.
        Rect rect = photoView.getDrawable().getBounds();
        final Matrix matrix = photoView.getImageMatrix();
        final RectF contentRectF = new RectF(rect);
        matrix.mapRect(contentRectF);
        if (gpuImageView != null) {
            // Posted to the view's queue, so the resize runs after the current layout callback has
            // returned.
            gpuImageView.post(new Runnable() {
                @Override public void run() {
                    // Checked again because removeBarViews may null gpuImageView between posting
                    // and running.
                    if (gpuImageView != null && currentBitmap != null) {
                        ViewGroup.LayoutParams layoutParams = gpuImageView.getLayoutParams();
                        if (layoutParams == null) {
                            return;
                        }
                        int widthOld = layoutParams.width;
                        int heightOld = layoutParams.height;
                        // The width is the on-screen width rounded by adding 0.5, and the height
                        // follows the bitmap's aspect ratio. For example, an on-screen width of
                        // 720.4 gives 720, and a 1000×1500 bitmap then gives 720×1500/1000 = 1080.
                        // The 0×0 params set in showBar are only enlarged here.
                        layoutParams.width = (int) (contentRectF.width() + 0.5);
                        layoutParams.height = (int) (layoutParams.width * currentBitmap.getHeight() * 1.0 / currentBitmap.getWidth() +0.5);
                        // When the size is unchanged, only a render is requested and
                        // setLayoutParams is skipped.
                        if (widthOld == layoutParams.width && heightOld == layoutParams.height) {
                            gpuImageView.requestRender();
                        } else {
                            gpuImageView.setLayoutParams(layoutParams);
                            gpuImageView.requestLayout();
                            gpuImageView.requestRender();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The crop and adjust cases run the same sequence: tear down the current tool, hide both
        // bars, open the chosen bar, start the layout transition, then install the tool views.
        // removeBarViews must come before showBar, because it sets the transitionPending flag that
        // showBar reads.
        switch (view.getId()) {
            case R.id.img_back:
                showLeaveDialog();
                break;
            case R.id.tv_done:
                Analytics.event("file_edit_done_c")
                        .param("eb_key1", fromScan ? "file_scan" : "file_gallery")
                        .send();
                saveEdits();
                break;
            case R.id.edit_layout_delete:
                showDeleteDialog();
                break;
            case R.id.edit_layout_crop: {
                // The tag holds the ViewStub id set in initData, which is also the bar id switched
                // on in showBar and getBar.
                int barId = (int) view.getTag();
                Analytics.event("file_edit_crop_c")
                        .param("eb_key1", fromScan ? "file_scan" : "file_gallery")
                        .send();
                removeBarViews();
                hideBars();
                BaseBarView toolbar = openBar(barId);
                prepareBarTransition(toolbar);
                showBar(barId);
                break;
            }
            case R.id.edit_layout_adjust: {
                int barId = (int) view.getTag();
                Analytics.event("file_edit_adjust_s")
                        .param("eb_key1", fromScan ? "file_scan" : "file_gallery")
                        .send();
                removeBarViews();
                hideBars();
                BaseBarView toolbar = openBar(barId);
                prepareBarTransition(toolbar);
                showBar(barId);

                break;
            }
        }
    }

    @Override public void onEditFinish(boolean cancel, int barId) {
        // Drops the deferred adjust render, so it cannot hide photoView after the bar has closed.
        renderHandler.removeCallbacksAndMessages(null);
        if (!cancel) {
            if (barId == R.id.crop_bar && rotationView != null && cropOverlay != null) {
                Analytics.event("file_edit_crop_save_c")
                        .param("eb_key1", fromScan ? "file_scan" : "file_gallery")
                        .send();
                // Cropping reports through a callback. A null result shows a failure toast and
                // leaves currentBitmap unchanged.
                cropOverlay.cropBitmap(new OnCropListener() {
                    @Override public void onCropped(Bitmap bitmap) {
                        if (bitmap == null) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getString(R.string.hint_crop_fail),
                                    Toast.LENGTH_SHORT
                            ).show();
                            return;
                        }
                        PictureEditActivity.currentBitmap = bitmap;
                        photoView.setVisibility(View.VISIBLE);
                        photoView.setImageBitmap(currentBitmap);
                        // The analytics event is sent only when the user actually rotated or moved
                        // the crop, not on every save.
                        if (rotationView.isTransformed() || cropOverlay.isModified()) {
                            Analytics.event("file_edit_croped_c")
                                    .param("eb_key1", fromScan ? "file_scan" : "file_gallery")
                                    .send();
                        }
                    }
                }, true);
            } else if (barId == R.id.adjust_bar && gpuImageView != null) {
                Analytics.event("file_edit_adjust_save_c")
                        .param("eb_key1", fromScan ? "file_scan" : "file_gallery")
                        .send();
                // Commits the adjust result synchronously by reading the filtered bitmap back from
                // the GPU image.
                currentBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                photoView.setVisibility(View.VISIBLE);
                photoView.setImageBitmap(currentBitmap);
                if (imageFilter.isBrightnessModified()) {
                    Analytics.event("file_edit_adjust_light_c")
                            .param("eb_key1", fromScan ? "file_scan" : "file_gallery")
                            .send();
                }
                if (imageFilter.isSaturationModified()) {
                    Analytics.event("file_edit_adjust_cont_c")
                            .param("eb_key1", fromScan ? "file_scan" : "file_gallery")
                            .send();
                }
            }
        } else {
            // Cancelling only logs an event. currentBitmap keeps its previous value.
            if (barId == R.id.crop_bar) {
                Analytics.event("file_edit_crop_delete_c")
                        .param("eb_key1", fromScan ? "file_scan" : "file_gallery")
                        .send();

            } else if (barId == R.id.adjust_bar) {
                Analytics.event("file_edit_adjust_delete_c")
                        .param("eb_key1", fromScan ? "file_scan" : "file_gallery")
                        .send();
            }
        }

        // Teardown runs whether the edit was saved or cancelled, and the photo view with the base
        // layout is restored.
        removeBarViews();
        hideBars();
        showPhotoView();
    }

    private void showBar(int barId) {
        // For the crop tool, a RotationView and a crop overlay fill the placeholder. The
        // RotationView is made INVISIBLE, so only the overlay shows. Both receive currentBitmap
        // right away, even when adding them to the layout is deferred.
        switch (barId) {
            case R.id.crop_bar:
                rotationView = new RotationView(this);
                cropOverlay = new CropOverlayView(this);
                if (transitionPending) {
                    // Wait until the previous content has been removed before adding the new views.
                    contentPlaceholder.postDelayed(new Runnable() {
                        @Override public void run() {
                            if (rotationView != null && cropOverlay != null) {
                                // The views are removed first, so the add cannot fail if the same
                                // views are already attached.
                                contentPlaceholder.removeView(rotationView);
                                contentPlaceholder.removeView(cropOverlay);

                                contentPlaceholder.addView(rotationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                contentPlaceholder.addView(cropOverlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                contentPlaceholder.setVisibility(View.VISIBLE);
                                rotationView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 500L);
                } else {
                    contentPlaceholder.addView(rotationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    contentPlaceholder.addView(cropOverlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    contentPlaceholder.setVisibility(View.VISIBLE);
                    rotationView.setVisibility(View.INVISIBLE);
                }
                rotationView.setImageBitmap(currentBitmap);
                cropOverlay.setBitmap(currentBitmap);

                cropBar.setRotationView(rotationView);
                cropBar.setCropOverlayView(cropOverlay);
                cropBar.setVisibility(View.VISIBLE);
                break;
            case R.id.adjust_bar:
                // The GPU preview starts at 0×0 and centred. Its real size comes from
                // updateGpuSize.
                gpuImageView = new GPUImageView(this);
                gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                gpuImageView.setBackgroundColor(Color.WHITE);
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
                params.gravity = Gravity.CENTER;
                // photoView stays visible while the GPU view has nothing rendered yet, so the
                // screen is not blank.
                photoView.setVisibility(View.VISIBLE);
                if (transitionPending) {
                    contentPlaceholder.postDelayed(new Runnable() {
                        @Override public void run() {
                            if (gpuImageView != null) {
                                contentPlaceholder.removeView(gpuImageView);
                                contentPlaceholder.addView(gpuImageView, params);
                                contentPlaceholder.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 500L);
                } else {
                    contentPlaceholder.addView(gpuImageView, params);
                    contentPlaceholder.setVisibility(View.VISIBLE);
                }

                imageFilter = new ImageAdjustFilter();
                gpuImageView.setFilter(imageFilter);
                gpuImageView.setImage(currentBitmap);
                // After 800 ms a render is forced and the plain photo is hidden, leaving the
                // filtered preview in view.
                renderHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        if (gpuImageView != null) {
                            gpuImageView.requestRender();
                        }
                        photoView.setVisibility(View.INVISIBLE);
                    }
                }, 800);

                // While held, the original photo is shown instead of the filtered preview.
                gpuImageView.setHoldListener(new GPUImageView.OnHoldListener() {
                    @Override public void onHold() {
                        photoView.setVisibility(View.VISIBLE);
                    }

                    @Override public void onRelease() {
                        photoView.setVisibility(View.INVISIBLE);
                    }
                });

                // Binding lets the adjust bar drive the filter parameters and re-render this
                // preview.
                adjustBar.bind(gpuImageView, imageFilter);
                adjustBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * When a GPU preview exists, the placeholder is hidden at once and cleared 500 ms later, and
     * transitionPending is set. Otherwise the views are removed immediately. Nulling rotationView
     * and gpuImageView makes any posted runnable that checks them do nothing. cropOverlay keeps
     * its reference.
     */
    private void removeBarViews() {
        if (gpuImageView != null) {
            contentPlaceholder.setVisibility(View.GONE);
            transitionPending = true;
            contentPlaceholder.postDelayed(removeContentRunnable, 500L);
        } else {
            contentPlaceholder.removeAllViews();
        }
        rotationView = null;
        gpuImageView = null;
    }

    private void hideBars() {
        // Bars that were never inflated are still null and are skipped by setViewsVisibility.
        setViewsVisibility(View.GONE, adjustBar, cropBar);
    }

    /**
     * Shows the photo again and switches the constraint layout back to its base arrangement.
     */
    private void showPhotoView() {
        photoView.setVisibility(View.VISIBLE);
        transitionHelper.restoreBaseLayout();
    }

    /**
     * Hides the photo while the tool views take over, and excludes the bar's own view from the
     * transition before animating to the bar layout.
     */
    private void prepareBarTransition(BaseBarView toolbar) {
        photoView.setVisibility(View.INVISIBLE);
        if (toolbar != null) {
            transitionHelper.excludeViews(toolbar.getTransitionExcludeId());
        }
        transitionHelper.showBars();
    }

    /**
     * Null entries are skipped, so callers may pass bars that were never inflated.
     */
    private void setViewsVisibility(int visibility, View... args) {
        for (View view : args) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    // Clears the content area and marks the pending transition as finished.
    private Runnable removeContentRunnable = new Runnable() {
        @Override public void run() {
            if (contentPlaceholder != null) {
                contentPlaceholder.removeAllViews();
                // The flag is reset one message later, after the removal has been processed on the
                // main thread.
                contentPlaceholder.post(new Runnable() {
                    @Override public void run() {
                        transitionPending = false;
                    }
                });
            }
        }
    };

    /**
     * Works only for the crop and adjust ids. Any other id gets no bar from getBar.
     */
    private BaseBarView openBar(int id) {
        BaseBarView toolbar = getBar(id);
        toolbar.onBarClick();
        setViewsVisibility(View.VISIBLE, toolbar);
        return toolbar;
    }

    /**
     * Each bar is inflated from its ViewStub on first use, given a title bar and wired to this
     * activity. Later calls return the cached bar without inflating again.
     */
    private BaseBarView getBar(int id) {
        BaseBarView toolbar = null;
        ViewStub stub = findViewById(id);
        switch (id) {
            case R.id.crop_bar:
                if (cropBar == null) {
                    cropBar = (CropBarView) stub.inflate();
                    cropBar.addTitleBar();
                    cropBar.setOnEditFinishListener(this);
                }
                toolbar = cropBar;
                break;
            case R.id.adjust_bar:
                if (adjustBar == null) {
                    adjustBar = (AdjustBarView) stub.inflate();
                    adjustBar.addTitleBar();
                    adjustBar.setOnEditFinishListener(this);
                }
                toolbar = adjustBar;
                break;
        }
        return toolbar;
    }

    /**
     * Returns null unless the bean exists and its type passes LevelChecker. A non-zero degree
     * rotates the decoded bitmap, so the editor always works on an upright image.
     */
    private Bitmap loadBitmap(Context context, MediaBean mediaBean) {
        Bitmap bitmap = null;
        if (mediaBean != null && LevelChecker.isValidLevel(mediaBean.type)) {
            Uri uri = mediaBean.uri;
            bitmap = BitmapHelper.decodeUri(context, uri, true, true);
            if (mediaBean.degree != 0) {
                bitmap = BitmapHelper.rotate(bitmap, mediaBean.degree, false, false);
            }
        }
        return bitmap;
    }

    /**
     * Built once and reused. The left button discards the edits by finishing, and the right button
     * saves them. The isShowing check prevents showing the dialog twice.
     */
    private void showLeaveDialog() {
        Analytics.event("file_edit_back_c")
                .param("eb_key1", fromScan ? "file_scan" : "file_gallery")
                .send();
        if (leaveDialog == null) {
            leaveDialog = new ConfirmDialog(this);
            leaveDialog.setTitle(R.string.dialog_edit_leave_title);
            leaveDialog.setMessage(R.string.dialog_edit_leave_content);
            leaveDialog.setLeftButton(R.string.dialog_edit_back, new ViewCallback() {
                @Override public Unit invoke(Object view) {
                    Analytics.event("file_edit_back_confirm_back")
                            .param("eb_key1", fromScan ? "file_scan" : "file_gallery")
                            .send();
                    finish();
                    return null;
                }
            });
            leaveDialog.setRightButton(R.string.dialog_edit_save, new ViewCallback() {
                @Override public Unit invoke(Object view) {
                    Analytics.event("file_edit_back_confirm_save")
                            .param("eb_key1", fromScan ? "file_scan" : "file_gallery")
                            .send();
                    saveEdits();
                    return null;
                }
            });
        }
        if (!leaveDialog.isShowing()) {
            leaveDialog.show();
        }
    }

    /**
     * Built once and reused. Confirming only finishes this screen; no file is touched here.
     * Cancelling only logs an event.
     */
    private void showDeleteDialog() {
        Analytics.event("file_edit_delete_c")
                .param("eb_key1", fromScan ? "file_scan" : "file_gallery")
                .send();
        if (deleteDialog == null) {
            deleteDialog = new ConfirmDialog(this);
            deleteDialog.setTitle(R.string.dialog_edit_delete_title);
            deleteDialog.setMessage(R.string.dialog_edit_delete_content);
            deleteDialog.setLeftButton(R.string.dialog_btn_cancle, new ViewCallback() {
                @Override public Unit invoke(Object view) {
                    Analytics.event("file_edit_delete_confirm_cancel")
                            .param("eb_key1", fromScan ? "file_scan" : "file_gallery")
                            .send();
                    return null;
                }
            });
            deleteDialog.setRightButton(R.string.dialog_btn_ok, new ViewCallback() {
                @Override public Unit invoke(Object view) {
                    Analytics.event("file_edit_delete_confirm_delete")
                            .param("eb_key1", fromScan ? "file_scan" : "file_gallery")
                            .send();
                    finish();
                    return null;
                }
            });
        }
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    /**
     * Saving runs off the main thread. A null result stops here, after saveBitmap has already
     * shown its failure toast. On success the history record is inserted on the background thread.
     * On the UI thread the record is then posted to EventBus, the history screen is opened and
     * this screen finishes.
     */
    private void saveEdits() {
        ThreadHelper.runOnBackground(new Runnable() {
            @Override public void run() {
                MediaBean mediaBean = saveBitmap(PictureEditActivity.currentBitmap, null);
                if (mediaBean == null) {
                    return;
                }
                final QRCodeDbBean qrCodeBean = HistoryRecordFactory.createDocumentRecord(mediaBean.path, fromScan ? 0 : 1);
                HistoryRepository.getInstance().insert(qrCodeBean);
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        EventBus.getDefault().post(qrCodeBean);
                        PictureHistoryActivity.start(PictureEditActivity.this, new HistoryBean(qrCodeBean), 0);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Opens a stream to a new media file only when no stream is passed in. The image is written
     * with EXIF tags into memory first and then copied to the stream in one write. Any exception
     * leaves success false and closes the stream.
     */
    private MediaBean saveBitmap(final Bitmap bitmap, OutputStream os) {
        File file = MediaFileHelper.createMediaFile(MediaFileHelper.MEDIA_TYPE_IMAGE);
        if (os == null && file != null) {
            try {
                os = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        boolean success = false;
        if (os != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ExifWriter exifWriter = new ExifWriter();
                ExifTag widthAttribute = exifWriter.buildTag(ExifWriter.TAG_IMAGE_WIDTH, Integer.valueOf(bitmap.getWidth()));
                ExifTag heightAttribute = exifWriter.buildTag(ExifWriter.TAG_IMAGE_HEIGHT, Integer.valueOf(bitmap.getHeight()));
                // This pattern is the EXIF DateTime layout, and Locale.US keeps its digits ASCII.
                SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                String dateTimeString = format.format(new Date(System.currentTimeMillis()));
                ExifTag dateTimeAttribute = exifWriter.buildTag(ExifWriter.TAG_DATE_TIME, dateTimeString);
                ExifTag softwareAttribute = exifWriter.buildTag(ExifWriter.TAG_SOFTWARE, getApplicationInfo().loadLabel(getPackageManager()).toString());
                exifWriter.setTag(widthAttribute);
                exifWriter.setTag(heightAttribute);
                exifWriter.setTag(dateTimeAttribute);
                exifWriter.setTag(softwareAttribute);
                exifWriter.writeExif(bitmap, baos);
                os.write(baos.toByteArray());
                os.flush();
                os.close();
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    os.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            }
        }

        // Only a successful write is registered with the media store, as image/jpeg with the
        // bitmap's size. The returned bean carries that uri, the file path and type 1.
        if (success && file != null) {
            Uri uri = MediaFileHelper.insertImage(
                    PictureEditActivity.this,
                    file,
                    "image/jpeg",
                    System.currentTimeMillis(),
                    null,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight()
            );

            MediaBean mediaBean = new MediaBean();
            mediaBean.uri = uri;
            mediaBean.path = file.getAbsolutePath();
            mediaBean.date = System.currentTimeMillis();
            mediaBean.width = bitmap.getWidth();
            mediaBean.height = bitmap.getHeight();
            mediaBean.type = 1;
            return mediaBean;
        }

        // Reached only when no MediaBean is returned. The toast is moved to the main thread
        // because this method runs on the background thread in saveEdits.
        final boolean succeeded = success;
        ThreadHelper.runOnMain(new Runnable() {
            @Override public void run() {
                if (succeeded) {
                    Toast.makeText(PictureEditActivity.this, R.string.global_tips_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PictureEditActivity.this, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return null;
    }

    /**
     * Returns null as this screen's page name.
     */
    @Override public String getPageName() {
        return null;
    }
}
