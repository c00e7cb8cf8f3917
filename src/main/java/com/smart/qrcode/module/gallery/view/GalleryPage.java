/*
 * Shows, in one RecyclerView, either a three-column grid of photos or a two-column grid of albums,
 * chosen by the TYPE argument, and forwards taps to an OnMediaSelectedListener. Data reloads on
 * every onResume once storage permission is granted. loadData picks loadPhotos or loadAlbums,
 * which query MediaLoader on a background thread and pass the result to showPhotos or showAlbums
 * on the UI thread. Those rebuild the adapter field each time; onItemClick and the scroll listener
 * then read that field along with mode and albumsId.
 */
package com.smart.qrcode.module.gallery.view;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.smart.qrcode.library.base.PermissionBaseActivity;
import com.smart.qrcode.module.gallery.adapter.AlbumsAdapter;
import com.smart.qrcode.module.gallery.adapter.PhotoAdapter;
import com.smart.qrcode.module.gallery.bean.AlbumBean;
import com.smart.qrcode.module.gallery.bean.MediaBean;
import com.smart.qrcode.module.gallery.controller.GalleryActivity;
import com.smart.qrcode.module.gallery.controller.MediaLoader;
import com.smart.qrcode.pro.R;
import com.snail.utilsdk.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.ThreadHelper;

public class GalleryPage extends Fragment implements BaseQuickAdapter.OnItemClickListener {

    public interface OnMediaSelectedListener {
        void onMediaClicked(MediaBean media, boolean allPhotos, int position);

        void onAlbumClicked(AlbumBean albumBean);
    }

    /**
     * Type 0 means photos and 1 means albums. The values are read back in onViewCreated, so a
     * fragment made with the plain constructor runs in photo mode with a null album id.
     */
    public static GalleryPage newInstance(int type, String albumId) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        args.putString("ALBUMS_ID", albumId);
        GalleryPage fragment = new GalleryPage();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private BaseQuickAdapter adapter;

    /**
     * Starts empty and is replaced in onViewCreated by the host activity's list. The grids
     * themselves are built from fresh MediaLoader results, not from this list.
     */
    private List<MediaBean> mediaList = new ArrayList<>();

    // 0: 图片列表, 1: 相册列表
    private int mode;
    /**
     * An empty or null id makes photo mode call loadImages with a null bucket instead of loading
     * one album.
     */
    private String albumsId;
    private OnMediaSelectedListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All three steps run before onResume calls loadData, which needs recyclerView,
        // layoutManager, mode and albumsId to be set.
        initRecyclerView(view);
        fetchMediaFromActivity();
        readArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the permission nothing loads and the grid stays empty. The check repeats on
        // every resume, so returning after the permission is granted fills the grid.
        if (PermissionBaseActivity.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            loadData();
        }
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Any mode other than 0 or 1 loads nothing.
        if (mode == 0) {
            loadPhotos(albumsId);
        } else if (mode == 1) {
            loadAlbums();
        }
    }

    /**
     * 设置布局
     */
    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.fragment_gallery_rv);
        // Starts at three columns; showAlbums switches the same manager to two.
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 读取参数
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt("TYPE");
            albumsId = args.getString("ALBUMS_ID");
        }
    }

    /**
     * 获取图库列表集合
     */
    private void fetchMediaFromActivity() {
        GalleryActivity activity = (GalleryActivity) getActivity();
        // When the activity is gone or finishing, mediaList stays the empty list.
        if(activity == null || activity.isFinishing()) return;

        mediaList = activity.getMediaList();
    }

    /**
     * 加载此相册的图片列表
     * @param bucketId   相册id
     */
    private void loadPhotos(String bucketId) {
        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached before this task runs, in which case getActivity
                // returns null and nothing is queried.
                if(getActivity() == null || getActivity().isFinishing()) return;

                List<MediaBean> photos;
                if (TextUtils.isEmpty(bucketId)) {
                    photos = MediaLoader.loadImages(getContext(), null);
                } else {
                    photos = MediaLoader.loadBucketImages(getContext(), bucketId);
                }

                Activity activity = getActivity();
                // Checked again because the query can take long enough for the activity to finish
                // in the meantime. showPhotos then runs on the UI thread because it touches views.
                if(activity == null || activity.isFinishing()) return;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPhotos(photos);
                    }
                });
            }
        });
    }

    /**
     * 更新UI，加载此相册下的图片
     */
    private void showPhotos(List<MediaBean> photos) {
        layoutManager.setSpanCount(3);

        // A null context means the fragment is no longer attached, so it is hidden instead of
        // bound. The state-loss-allowing commit does not throw if state was already saved.
        if (getContext() == null) {
            if (getFragmentManager() != null) {
                getFragmentManager()
                        .beginTransaction()
                        .hide(this)
                        .commitNowAllowingStateLoss();
            }
            return;
        }

        adapter = new PhotoAdapter(photos, this);
        adapter.setOnItemClickListener(this);
        // Added only when the view has none, because loadData runs on every resume and each call
        // would otherwise stack another spacing decoration.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GallerySpacingItemDecoration(3, DisplayUtils.dp2px(4.0F), true));
        }

        recyclerView.setAdapter(adapter);

        // Removing before adding keeps exactly one registration across repeated loads.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public List<MediaBean> getMediaList() {
        return mediaList;
    }

    /**
     * 获取相册列表
     */
    private void loadAlbums() {
        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if(getActivity() == null || getActivity().isFinishing()) return;

                final List<AlbumBean> albums = MediaLoader.loadAlbums(getContext());

                Activity activity = getActivity();
                if(activity == null || activity.isFinishing()) return;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlbums(albums);
                    }
                });
            }
        });
    }

    /**
     * 展示相册列表
     */
    private void showAlbums(List<AlbumBean> albums) {

        // Returns before touching any view if the fragment was detached while albums loaded.
        if (getContext() == null) return;

        layoutManager.setSpanCount(2);

        adapter = new AlbumsAdapter(albums);
        adapter.setOnItemClickListener(this);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GallerySpacingItemDecoration(2, DisplayUtils.dp2px(8.0F), true));
        }
        recyclerView.setAdapter(adapter);

        /**==统计==滑动停止*/
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**===统计==相册图片或相册列表，滑动停止*/
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            String key = "";
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (mode == 0) {
                        key = "photo";
                    } else {
                        key = "albums";
                    }
                    Analytics.event("gallery_slide_o")
                            .param("eb_key1", key)
                            .send();
                    break;
            }
        }
    };

    /**
     * 监听item点击事件
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Items come from the adapter field, which holds the current grid. Taps before data is
        // shown, or with no listener set, are ignored, and no analytics event is sent for them.
        if(this.adapter == null || listener == null) return;

        if (mode == 0) {
            // The allPhotos argument receives true exactly when no album id was given.
            listener.onMediaClicked((MediaBean) this.adapter.getItem(position), TextUtils.isEmpty(albumsId), position);
        } else if (mode == 1) {
            listener.onAlbumClicked((AlbumBean) this.adapter.getItem(position));
        }

        //==统计==图库点击
        String key = "albums";
        // The key defaults to albums, so any mode other than 0 counts as an album tap.
        switch (mode) {
            case 0:
                key = "photo";
                break;
        }
        if (this.getActivity() instanceof GalleryActivity) {
            Analytics.event("gallery_c").
                    param("eb_key1", key).send();
        }
    }

    public void setListener(OnMediaSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 图库列表间距
     */
    static class GallerySpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GallerySpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            if (includeEdge) {
                // Each column's left and right insets sum to spacing*(spanCount+1)/spanCount, and
                // the insets of neighbouring columns add up to spacing. For example, with
                // spanCount 3 and spacing 12 the columns get (12,4), (8,8) and (4,12), so both
                // edges and every gap are 12.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // Only the first row gets a top inset and every row gets a bottom one, so rows are
                // separated by exactly spacing.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges the outer sides get 0 and each gap still totals spacing; with
                // spanCount 3 and spacing 12 the insets are (0,8), (4,4) and (8,0). The top inset
                // goes to every row except the first.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

}
