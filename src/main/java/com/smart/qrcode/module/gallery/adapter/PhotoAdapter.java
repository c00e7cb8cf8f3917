/*
 * Binds each photo in the gallery grid: it loads the thumbnail through Glide and, if the photo
 * appears in the owning GalleryPage's media list, shows an overlay with how many times it appears.
 * The count is recomputed from page.getMediaList() on every bind, so the adapter keeps no
 * selection state of its own.
 */
package com.smart.qrcode.module.gallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.smart.qrcode.module.gallery.bean.MediaBean;
import com.smart.qrcode.module.gallery.view.GalleryPage;
import com.smart.qrcode.pro.R;

import java.util.List;

/**
 * 描述：Photo的子gridview的adapter
 *
 */
public class PhotoAdapter extends BaseQuickAdapter {

    /**
     * Owning page whose media list is read on every bind.
     */
    private GalleryPage page;

    public PhotoAdapter(List<MediaBean> dataset, GalleryPage page) {
        super(R.layout.item_rv_gallery_photo, dataset);
        this.page = page;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object photo) {
        convertPhoto(helper, (MediaBean) photo);
    }

    protected void convertPhoto(final BaseViewHolder helper, final MediaBean photoBean) {
        View selectedOverlay = helper.getView(R.id.selected_overlay);

        // If the page list holds this photo's uri twice, count is 2 and the overlay shows "2"; at
        // 0 the overlay is hidden but still takes up space (INVISIBLE).
        final int count = getSelectedCount(photoBean);
        if(count == 0) {
            selectedOverlay.setVisibility(View.INVISIBLE);
        }else
        {
            selectedOverlay.setVisibility(View.VISIBLE);
            TextView tv = selectedOverlay.findViewById(R.id.current_photo_count);
            tv.setText(String.valueOf(count));
        }

        ImageView contentView = helper.getView(R.id.photo_view);
        contentView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Glide.with(mContext)
                .load(photoBean.uri)
                .centerCrop()
                .placeholder(R.drawable.icon_photo_default)
                .dontAnimate()
                .into(contentView);
    }

    /**
     * Matches use MediaBean.equals, which compares only uri, so different beans with the same uri
     * are counted as the same photo. A null list or bean gives 0. The scan is linear in the list
     * length on each bind.
     */
    private int getSelectedCount(MediaBean mediaBean) {
        List<MediaBean> mediaList = page.getMediaList();

        if(mediaList  == null) return 0;
        if(mediaBean == null) return 0;

        int count = 0;
        for(MediaBean bean : mediaList)
        {
            if(mediaBean.equals(bean)) count ++;
        }

        return count;
    }
}
