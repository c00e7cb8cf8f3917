/*
 * Shows a two-tab pager of gallery pages and, when an album is clicked, lays a page for that
 * album's bucket over the top level in a sub container. parseIntent sets pickMode and fromDocument
 * before the views are built, and onNewIntent reads them again. The visibility of topGroup against
 * subGroup tells onBackPressed whether to leave or to close the open album. A clicked media item
 * ends the activity in one of three ways, picked by those flags. Write access to external storage
 * is required: denial finishes the activity, and a change of grant state refreshes the pager.
 */
package com.smart.qrcode.module.gallery.controller;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.smart.qrcode.library.base.PermissionBaseActivity;
import com.smart.qrcode.module.edit.controller.PictureEditActivity;
import com.smart.qrcode.module.gallery.adapter.GalleryPagerAdapter;
import com.smart.qrcode.module.gallery.bean.AlbumBean;
import com.smart.qrcode.module.gallery.bean.MediaBean;
import com.smart.qrcode.module.gallery.view.GalleryPage;
import com.smart.qrcode.pro.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfirmDialog;

public class GalleryActivity extends PermissionBaseActivity implements View.OnClickListener, GalleryPage.OnMediaSelectedListener {
	
	/**
	 * One gallery page is built per entry, in this order, and each value is passed to
	 * GalleryPage.newInstance as the page type.
	 */
	public final static int[] tabTypes = {0, 1};
	
	private ImageView backButton;
	private Group topGroup;
	private Group subGroup;
	private TextView subTitle;
	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;
	private GalleryPagerAdapter pagerAdapter;
	/**
	 * Set by parseIntent for ACTION_GET_CONTENT or ACTION_PICK; parseIntent only ever sets it to
	 * true.
	 */
	private boolean pickMode;
	/**
	 * Read from the "from_document" extra on every parsed intent; in onMediaClicked it is checked
	 * before pickMode.
	 */
	private boolean fromDocument;
	private GalleryPage subAlbumFragment;
	private ConfirmDialog progressDialog;

    @Override
    protected int getMessageResId() {
        return R.string.tips_of_gallery_permission;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        parseIntent(getIntent());
        initTopViews();
        initSubViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // forbid save instance state.
    }

    @Override
    protected List<String> getRequiredPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissions;
    }

    @Override
    protected void onPermissionStateChanged(boolean permissionGranted) {
        // The adapter exists only once initTopViews has run, so a callback before that does
        // nothing.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPermissionDenied() {
        finish();
    }

    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_GET_CONTENT) || TextUtils.equals(action, Intent.ACTION_PICK)) {
            pickMode = true;
        }
        this.fromDocument = intent.getBooleanExtra("from_document", false);
    }

    private void initTopViews() {
        topGroup = findViewById(R.id.gallery_top_group);
        // The group ties the visibility of the tab bar, camera view and pager together, so one
        // setVisibility call switches the whole top level.
        topGroup.setReferencedIds(new int[]{R.id.gallery_tab_layout, R.id.gallery_camera, R.id.gallery_view_pager});
        tabLayout = findViewById(R.id.gallery_tab_layout);
        backButton = findViewById(R.id.gallery_back);
        backButton.setOnClickListener(this);

        viewPager = findViewById(R.id.gallery_view_pager);
        List<GalleryPage> pages = new ArrayList<>(tabTypes.length);
        for (int type : tabTypes) {
            // A null second argument gives a page for no single bucket; showSubAlbum passes a
            // bucket id here instead.
            GalleryPage page = GalleryPage.newInstance(type, null);
            page.setListener(this);
            pages.add(page);
        }
        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), this, pages);
        viewPager.setAdapter(pagerAdapter);
        // The tab layout is bound after the adapter is set, since it reads its tabs from the
        // pager.
        tabLayout.setViewPager(viewPager);
    }

    public List<MediaBean> getMediaList() {
        return null;
    }

    private void initSubViews() {
        subGroup = findViewById(R.id.gallery_sub_group);
        subGroup.setReferencedIds(new int[]{R.id.gallery_sub_title, R.id.gallery_sub_container});
        // Hidden at start; the top group stays shown until an album is opened.
        subGroup.setVisibility(View.GONE);
        subTitle = findViewById(R.id.gallery_sub_title);
    }

    private void showSubAlbum(AlbumBean bean) {
        if (bean == null) {
            return;
        }
        subGroup.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the top views in the layout but makes isShown false, which onBackPressed
        // uses to tell that an album is open.
        topGroup.setVisibility(View.INVISIBLE);
        subTitle.setText(bean.getName());
        // Type 0 with the album's bucket id limits the page to that bucket; the tag lets
        // hideSubAlbum find the fragment again.
        subAlbumFragment = GalleryPage.newInstance(0, bean.getBucketId());
        subAlbumFragment.setListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.gallery_sub_container, subAlbumFragment, "tag_sub_albums").commit();
    }

    private void hideSubAlbum() {
        subGroup.setVisibility(View.GONE);
        topGroup.setVisibility(View.VISIBLE);
        // The views are switched back first, so even with no album fragment added, back still
        // returns to the top level.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tag_sub_albums");
        if (fragment == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the launch flags are read again for the reused instance; views and pages are not
        // rebuilt.
        parseIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // While an album is open the top group is INVISIBLE, so back closes the album instead of
        // leaving the activity.
        if (topGroup.isShown()) {
            super.onBackPressed();
        } else {
            hideSubAlbum();
        }
    }

    @Override
    public void onAlbumClicked(AlbumBean album) {
        showSubAlbum(album);
    }

    @Override
    public void onMediaClicked(MediaBean bean, boolean allPhotos, int position) {
        // Checked in this order: from a document, open the editor with the media; in pick mode,
        // return the media's content uri as the data of the result; otherwise return the whole
        // bean under "result_media_bean". The launching intent is reused as the result, so its
        // extras go back with it.
        if (fromDocument) {
            PictureEditActivity.startWithMedia(this, bean);
            finish();
        } else if (pickMode) {
			Intent intent = getIntent();
			intent.setData(bean.uri);
			setResult(RESULT_OK, intent);
			finish();
        } else {
            Intent intent = getIntent();
            intent.putExtra("result_media_bean", bean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The on-screen back button takes the same path as system back, closing an open album
        // first.
        if (v == backButton) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public String getPageName() {
        return "gallery";
    }
}
