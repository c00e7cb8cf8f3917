/*
 * Binds saved history records to list rows. Each row gets a date header, plus a type icon,
 * watermark, type label and coloured message chosen by the record's numeric type. A header shows
 * on the first row and wherever the date differs from the row above, so the data is expected in
 * date-grouped order. Contact, phone, email and Wi-Fi messages are rebuilt from the stored raw
 * JSON through CreateQrDbBean's typed content beans. Other types show the record's path, file name
 * or content directly.
 */
package com.smart.qrcode.module.history.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.smart.qrcode.module.db.CreateQrDbBean;
import com.smart.qrcode.module.history.bean.HistoryBean;
import com.smart.qrcode.pro.R;

import java.util.List;

import unnamed.ContactQrBean;
import unnamed.EmailQrBean;
import unnamed.PhoneInfo;
import unnamed.WifiQrBean;

public class HistoryAdapter extends BaseQuickAdapter<HistoryBean, BaseViewHolder> {

    /**
     * Type codes matched against HistoryBean.getType(). Each of the eleven has its own case in
     * bindItem, and any other code sets no type-specific views.
     */
    private static final int HISTORY_TYPE_TEXT = 0;
    private static final int HISTORY_TYPE_BARCODE = 1;
    private static final int HISTORY_TYPE_QR = 2;
    private static final int HISTORY_TYPE_WEBSITE = 3;
    private static final int HISTORY_TYPE_DOCUMENT = 4;
    private static final int HISTORY_TYPE_CONTACTS = 5;
    private static final int HISTORY_TYPE_PHONE = 6;
    private static final int HISTORY_TYPE_EMAIL = 7;
    private static final int HISTORY_TYPE_WIFI = 8;
    private static final int HISTORY_TYPE_OCR = 9;
    private static final int HISTORY_TYPE_DETECTION = 10;

    /**
     * The library calls this for each row bind; all the work is in bindItem.
     */
    @Override
    @SuppressLint("ResourceType")
    protected void convert(BaseViewHolder helper, HistoryBean item) {
        bindItem(helper, item);
    }

    /**
     * The layout id and list go straight to BaseQuickAdapter, which inflates that layout per row
     * and binds items from the list.
     */
    public HistoryAdapter(int layoutResId, List<HistoryBean> data) {
        super(layoutResId, data);
    }

    @SuppressLint("ResourceType")
    protected void bindItem(BaseViewHolder helper, HistoryBean item) {
        // The adapter position indexes getData(), so position - 1 is the row above. Position 0 has
        // no row above and always shows its date.
        int position = helper.getAdapterPosition();
        if (position == 0) {
            helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
        } else {
            String date = item.getDate();
            // Consecutive rows with equal dates share one header: for dates A, A, B only rows 0
            // and 2 show tv_time.
            if (date.equals(getData().get(position - 1).getDate())) {
                helper.getView(R.id.tv_time).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            }
        }
        helper.setText(R.id.tv_time, item.getDate());

        // Built for every row, although only the contact, phone, email and Wi-Fi cases read it for
        // typed beans and the raw result.
        CreateQrDbBean createQrDbBean = new CreateQrDbBean(item);
        // Created fresh for each bind, so text never carries from one row to another. Each case
        // appends to it at most once.
        StringBuilder stringBuilder = new StringBuilder();
        switch (item.getType()) {
            case HISTORY_TYPE_DOCUMENT:
                helper.setImageResource(R.id.img_type, R.drawable.icon_document);
                helper.setImageResource(R.id.img_watermark, R.drawable.watermark_document);
                helper.setText(R.id.tv_type, R.string.type_document);
                // Every case follows the same steps: icon, watermark, label, then message colour
                // and text. Only the message source differs.
                helper.setTextColor(R.id.tv_msg, helper.getConvertView().getContext().getResources().getColor(R.color.history_document));
                // Shows only the file name after the last slash, so /sdcard/docs/a.pdf gives
                // a.pdf. With no slash, lastIndexOf returns -1, so the whole path is shown.
                helper.setText(R.id.tv_msg, item.getPath().substring(item.getPath().lastIndexOf("/") + 1));
                break;

            case HISTORY_TYPE_WEBSITE:
                helper.setImageResource(R.id.img_type, R.drawable.icon_website);
                helper.setImageResource(R.id.img_watermark, R.drawable.watermark_website);
                helper.setText(R.id.tv_type, R.string.type_website);
                helper.setTextColor(R.id.tv_msg, helper.getConvertView().getContext().getResources().getColor(R.color.history_web));
                helper.setText(R.id.tv_msg, item.getPath());
                break;

            // OCR and detection rows show the recognised content, while website, text, barcode and
            // QR rows show the path field.
            case HISTORY_TYPE_OCR:
                helper.setImageResource(R.id.img_type, R.drawable.icon_ocr);
                helper.setImageResource(R.id.img_watermark, R.drawable.watermark_ocr);
                helper.setText(R.id.tv_type, R.string.type_ocr);
                helper.setTextColor(R.id.tv_msg, helper.getConvertView().getContext().getResources().getColor(R.color.history_ocr));
                helper.setText(R.id.tv_msg, item.getContent());
                break;

            case HISTORY_TYPE_DETECTION:
                helper.setImageResource(R.id.img_type, R.drawable.icon_detection);
                helper.setImageResource(R.id.img_watermark, R.drawable.watermark_detection);
                helper.setText(R.id.tv_type, R.string.type_detect);
                helper.setTextColor(R.id.tv_msg, helper.getConvertView().getContext().getResources().getColor(R.color.history_detect));
                helper.setText(R.id.tv_msg, item.getContent());
                break;

            case HISTORY_TYPE_TEXT:
                helper.setImageResource(R.id.img_type, R.drawable.icon_text);
                helper.setImageResource(R.id.img_watermark, R.drawable.watermark_text);
                helper.setText(R.id.tv_type, R.string.type_text);
                helper.setTextColor(R.id.tv_msg, helper.getConvertView().getContext().getResources().getColor(R.color.history_txt));
                helper.setText(R.id.tv_msg, item.getPath());
                break;

            case HISTORY_TYPE_BARCODE:
                helper.setImageResource(R.id.img_type, R.drawable.icon_barcode);
                helper.setImageResource(R.id.img_watermark, R.drawable.watermark_barcode);
                helper.setText(R.id.tv_type, R.string.type_barcode);
                helper.setTextColor(R.id.tv_msg, helper.getConvertView().getContext().getResources().getColor(R.color.history_barcode));
                helper.setText(R.id.tv_msg, item.getPath());
                break;

            case HISTORY_TYPE_QR:
                helper.setImageResource(R.id.img_type, R.drawable.icon_qr);
                helper.setImageResource(R.id.img_watermark, R.drawable.watermark_qr);
                helper.setText(R.id.tv_type, R.string.type_qr);
                // QR rows reuse the text colour.
                helper.setTextColor(R.id.tv_msg, helper.getConvertView().getContext().getResources().getColor(R.color.history_txt));
                helper.setText(R.id.tv_msg, item.getPath());
                break;

            case HISTORY_TYPE_CONTACTS:
                helper.setImageResource(R.id.img_type, R.drawable.icon_create_contact);
                helper.setImageResource(R.id.img_watermark, R.drawable.watermark_contact);
                helper.setText(R.id.tv_type, R.string.type_contact);
                helper.setTextColor(R.id.tv_msg, helper.getConvertView().getContext().getResources().getColor(R.color.history_contact));

                ContactQrBean contactQrBean = createQrDbBean.getContactContent();
                // When the raw JSON is non-empty, fromJson fills the bean from it. Otherwise the
                // bean is used as getContactContent returned it.
                if (!TextUtils.isEmpty(createQrDbBean.getResultRaw())) {
                    contactQrBean.fromJson(createQrDbBean.getResultRaw());
                }
                stringBuilder.append(helper.getConvertView().getResources().getString(R.string.slogan_name));
                stringBuilder.append(":");
                if (!TextUtils.isEmpty(contactQrBean.getName())) {
                    stringBuilder.append(contactQrBean.getName());
                }

                stringBuilder.append(";");
                stringBuilder.append(helper.getConvertView().getResources().getString(R.string.slogan_tel));
                stringBuilder.append(":");
                if (!TextUtils.isEmpty(contactQrBean.getPhone())) {
                    stringBuilder.append(contactQrBean.getPhone());
                }

                stringBuilder.append(";");
                // The email label reuses the type_email string that also titles email rows.
                stringBuilder.append(helper.getConvertView().getResources().getString(R.string.type_email));
                stringBuilder.append(":");
                if (!TextUtils.isEmpty(contactQrBean.getEmail())) {
                    stringBuilder.append(contactQrBean.getEmail());
                }

                helper.setText(R.id.tv_msg, stringBuilder.toString());
                break;

            case HISTORY_TYPE_PHONE:
                helper.setImageResource(R.id.img_type, R.drawable.icon_create_phone);
                helper.setImageResource(R.id.img_watermark, R.drawable.watermark_phone);
                helper.setText(R.id.tv_type, R.string.type_phone);
                helper.setTextColor(R.id.tv_msg, helper.getConvertView().getContext().getResources().getColor(R.color.history_phone));

                // Uses the same fill-from-raw-JSON step as contacts. The message is the tel label,
                // a colon, and the number if there is one.
                PhoneInfo phoneInfo = createQrDbBean.getPhoneContent();
                if (!TextUtils.isEmpty(createQrDbBean.getResultRaw())) {
                    phoneInfo.fromJson(createQrDbBean.getResultRaw());
                }
                stringBuilder.append(helper.getConvertView().getResources().getString(R.string.slogan_tel));
                stringBuilder.append(":");
                if (!TextUtils.isEmpty(phoneInfo.getPhone())) {
                    stringBuilder.append(phoneInfo.getPhone());
                }
                helper.setText(R.id.tv_msg, stringBuilder.toString());
                break;

            case HISTORY_TYPE_EMAIL:
                helper.setImageResource(R.id.img_type, R.drawable.icon_create_email);
                helper.setImageResource(R.id.img_watermark, R.drawable.watermark_email);
                helper.setText(R.id.tv_type, R.string.type_email);
                helper.setTextColor(R.id.tv_msg, helper.getConvertView().getContext().getResources().getColor(R.color.history_email));

                // The message is the email label, a colon, and the address, which is left off when
                // empty.
                EmailQrBean emailQrBean = createQrDbBean.getEmailContent();
                if (!TextUtils.isEmpty(createQrDbBean.getResultRaw())) {
                    emailQrBean.fromJson(createQrDbBean.getResultRaw());
                }

                stringBuilder.append(helper.getConvertView().getResources().getString(R.string.type_email));
                stringBuilder.append(":");
                if (!TextUtils.isEmpty(emailQrBean.getEmail())) {
                    stringBuilder.append(emailQrBean.getEmail());
                }

                helper.setText(R.id.tv_msg, stringBuilder.toString());
                break;

            case HISTORY_TYPE_WIFI:
                helper.setImageResource(R.id.img_type, R.drawable.icon_create_wifi);
                helper.setImageResource(R.id.img_watermark, R.drawable.watermark_wifi);
                helper.setText(R.id.tv_type, R.string.type_wifi);
                helper.setTextColor(R.id.tv_msg, helper.getConvertView().getContext().getResources().getColor(R.color.history_wifi));

                // Shows the SSID and password in the same label:value;label:value form: SSID home
                // with no password gives wifi-label:home;password-label:.
                WifiQrBean wifiQrBean = createQrDbBean.getWifiContent();
                if (!TextUtils.isEmpty(createQrDbBean.getResultRaw())) {
                    wifiQrBean.fromJson(createQrDbBean.getResultRaw());
                }
                stringBuilder.append(helper.getConvertView().getResources().getString(R.string.type_wifi));
                stringBuilder.append(":");
                if (!TextUtils.isEmpty(wifiQrBean.getSsid())) {
                    stringBuilder.append(wifiQrBean.getSsid());
                }

                stringBuilder.append(";");
                stringBuilder.append(helper.getConvertView().getResources().getString(R.string.slogan_password));
                stringBuilder.append(":");
                if (!TextUtils.isEmpty(wifiQrBean.getPassword())) {
                    stringBuilder.append(wifiQrBean.getPassword());
                }

                helper.setText(R.id.tv_msg, stringBuilder.toString());
                break;
        }
    }
}
