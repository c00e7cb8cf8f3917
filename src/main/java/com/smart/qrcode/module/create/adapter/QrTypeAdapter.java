/*
 * Binds QR type items to rows through BaseQuickAdapter, with convert passing each item to
 * convertType, which picks the icon and label for the item's numeric type. Codes 0 to 6 are the
 * same ones CreateQRActivity switches on to choose its editing fragment, so a new type needs a
 * branch in both places.
 */
package com.smart.qrcode.module.create.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.smart.qrcode.pro.R;

import java.util.List;

import unnamed.QrTypeItem;

public class QrTypeAdapter extends BaseQuickAdapter<QrTypeItem, BaseViewHolder> {
    public QrTypeAdapter(int layoutResId, List<QrTypeItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QrTypeItem item) {
        convertType(helper, item);
    }

    protected void convertType(BaseViewHolder helper, QrTypeItem item) {
        // Codes map as 0 website, 1 text, 2 contact, 3 phone, 4 email, 5 wifi and 6 clipboard, so
        // an item with type 4 gets the email icon and the type_email string. A value outside 0 to
        // 6 sets neither view, and the holder keeps whatever it last displayed.
        if (item.getType() == 0) {
            helper.setImageResource(R.id.iv_qr_type, R.drawable.icon_website);
            helper.setText(R.id.tv_qr_type, R.string.type_website);
        } else if (item.getType() == 1) {
            helper.setText(R.id.tv_qr_type, R.string.type_text);
            helper.setImageResource(R.id.iv_qr_type, R.drawable.icon_text);
        } else if (item.getType() == 2) {
            helper.setText(R.id.tv_qr_type, R.string.type_contact);
            helper.setImageResource(R.id.iv_qr_type, R.drawable.icon_create_contact);
        } else if (item.getType() == 3) {
            helper.setText(R.id.tv_qr_type, R.string.type_phone);
            helper.setImageResource(R.id.iv_qr_type, R.drawable.icon_create_phone);
        } else if (item.getType() == 4) {
            helper.setText(R.id.tv_qr_type, R.string.type_email);
            helper.setImageResource(R.id.iv_qr_type, R.drawable.icon_create_email);
        } else if (item.getType() == 5) {
            helper.setText(R.id.tv_qr_type, R.string.type_wifi);
            helper.setImageResource(R.id.iv_qr_type, R.drawable.icon_create_wifi);
        } else if (item.getType() == 6) {
            helper.setText(R.id.tv_qr_type, R.string.type_clipboard);
            helper.setImageResource(R.id.iv_qr_type, R.drawable.icon_create_clipboard);
        }
    }

}
