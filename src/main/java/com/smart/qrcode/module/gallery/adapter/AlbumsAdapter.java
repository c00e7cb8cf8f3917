/*
 * Binds each album in the list to a row that shows its cover image, its name and its photo count
 * in parentheses. Covers load through Glide with a default placeholder. Rows whose album has no
 * cover are reset to that placeholder.
 */
package com.smart.qrcode.module.gallery.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.smart.qrcode.module.gallery.bean.AlbumBean;
import com.smart.qrcode.module.gallery.bean.MediaBean;
import com.smart.qrcode.pro.R;

import java.util.List;
import java.util.Locale;

/**
 * 描述：相册fragment的主adapter
 *
 */
public class AlbumsAdapter extends BaseQuickAdapter {

    /**
     * The list is untyped, but convert casts each item to AlbumBean, so any other element type
     * throws ClassCastException when its row is bound.
     */
    public AlbumsAdapter(List dataset) {
        super(R.layout.item_rv_gallery_albums, dataset);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object album) {
        convertAlbum(helper, (AlbumBean) album);
    }

    /**
     * 数据绑定
     */
    protected void convertAlbum(final BaseViewHolder helper, final AlbumBean album) {
        ImageView coverIv = helper.getView(R.id.item_gallery_albums_img);
        TextView nameTv = helper.getView(R.id.item_gallery_albums_name);
        TextView countTv = helper.getView(R.id.item_gallery_albums_count);

        //加载相册封面
        MediaBean mediaBean = album.getCover();
        // No image load is started when the album has no cover; the placeholder shows instead.
        if(mediaBean != null)
            Glide.with(mContext)
                    .load(mediaBean.uri)
                    .centerCrop()
                    .placeholder(R.drawable.icon_photo_default)
                    .dontAnimate()
                    .into(coverIv);
        else {
            // A recycled row drops the previous album's cover.
            Glide.clear(coverIv);
            coverIv.setImageResource(R.drawable.icon_photo_default);
        }

        nameTv.setText(album.getName());
        // The count is formatted with the device locale, so 12 is shown as "(12)".
        countTv.setText(String.format(Locale.getDefault(), "(%d)", album.getCount()));
    }
}
