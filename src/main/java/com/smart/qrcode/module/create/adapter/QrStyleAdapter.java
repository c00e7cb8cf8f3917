/*
 * Binds each style item to a row through BaseQuickAdapter: convert hands off to convertStyle,
 * which sets the style image and toggles the cover view that marks the selected item.
 */
package com.smart.qrcode.module.create.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.smart.qrcode.pro.R;

import java.util.List;

import unnamed.QrStyleItem;

public class QrStyleAdapter extends BaseQuickAdapter<QrStyleItem, BaseViewHolder> {
    public QrStyleAdapter(int layoutResId, List<QrStyleItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QrStyleItem item) {
        convertStyle(helper, item);
    }

    protected void convertStyle(BaseViewHolder helper, QrStyleItem item) {
        helper.setImageResource(R.id.img_style, item.getImageRes());
        // Both branches set visibility because holders are reused, so setting it only when
        // selected would leave the cover on a reused, unselected row.
        if (item.isSelected()) {
            helper.setVisible(R.id.img_style_cover, true);
        } else {
            helper.setVisible(R.id.img_style_cover, false);
        }
    }
}
