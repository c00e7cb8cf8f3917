/*
 * Binds each created-QR record to one history row: a date header, a type icon, a watermark, a type
 * label and coloured message text. The header shows only where a row's date differs from the row
 * above, so rows of one day group under one header when the list is ordered by time. The integer
 * type picks the branch. Types 2 to 5 load the stored raw JSON into a typed bean and build a
 * label:value message, while types 0, 1 and 6 show the stored result text as it is.
 */
package com.smart.qrcode.module.history.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.smart.qrcode.module.db.CreateQrDbBean;
import com.smart.qrcode.pro.R;

import java.util.List;

import unnamed.ContactQrBean;
import unnamed.EmailQrBean;
import unnamed.PhoneInfo;
import unnamed.WifiQrBean;

/**
 * Row data is the list handed to the constructor, and bindItem reads each row's neighbour from
 * that same list through getData().
 */
public class HistoryCreateQrAdapter extends BaseQuickAdapter<CreateQrDbBean, BaseViewHolder> {

    @SuppressLint("ResourceType")
    @Override
    protected void convert(BaseViewHolder baseViewHolder, CreateQrDbBean createQrDbBean) {
        // The list library calls convert once per row it binds. All the work is in bindItem, which
        // is protected so a subclass can override it.
        bindItem(baseViewHolder, createQrDbBean);
    }

    /**
     * layoutResId must be a row layout holding the tv_time, img_type, img_watermark, tv_type and
     * tv_msg views that bindItem sets.
     */
    public HistoryCreateQrAdapter(int layoutResId,
                                  @Nullable List<CreateQrDbBean> data) {
        super(layoutResId, data);
    }

    @SuppressLint("ResourceType")
    protected void bindItem(BaseViewHolder baseViewHolder, CreateQrDbBean data) {
        // The adapter position links this row to the one above it, so the header check depends on
        // getData() holding the same order as the screen.
        int position = baseViewHolder.getAdapterPosition();

        //  日期
        if (position == 0) {
            baseViewHolder.getView(R.id.tv_time).setVisibility(View.VISIBLE);
        }
        else {
            // Compares with the previous record's date string: for dates A, A, B the headers are
            // shown, hidden, shown. Both branches set visibility because rows are reused and may
            // still carry the other state.
            CreateQrDbBean preData = getData().get(position - 1);
            if (data.getDate().equals(preData.getDate())) {
                baseViewHolder.getView(R.id.tv_time).setVisibility(View.GONE);
            }
            else {
                baseViewHolder.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            }
        }
        // The text is set even when the header is hidden, so a reused row always holds its own
        // date.
        baseViewHolder.setText(R.id.tv_time, data.getDate());

        // 类型与内容
        StringBuilder stringBuilder = new StringBuilder();
        // Types 0, 1 and 6 show getResult() unchanged and differ only in icon, watermark, label
        // and colour. For a type outside 0 to 6, only the date is bound.
        if (data.getType() == 0) {
            data.getUrlContent();
            baseViewHolder.setImageResource(R.id.img_type, R.drawable.icon_website);
            baseViewHolder.setImageResource(R.id.img_watermark, R.drawable.watermark_website);
            baseViewHolder.setText(R.id.tv_type, R.string.type_website);
            baseViewHolder.setTextColor(R.id.tv_msg, baseViewHolder.getConvertView().getContext().getResources().getColor(R.color.history_web));
            baseViewHolder.setText(R.id.tv_msg, data.getResult());
        }
        else if (data.getType() == 1) {
            data.getTextContent();
            baseViewHolder.setImageResource(R.id.img_type, R.drawable.icon_text);
            baseViewHolder.setImageResource(R.id.img_watermark, R.drawable.watermark_text);
            baseViewHolder.setText(R.id.tv_type, R.string.type_text);
            baseViewHolder.setTextColor(R.id.tv_msg, baseViewHolder.getConvertView().getContext().getResources().getColor(R.color.history_txt));
            baseViewHolder.setText(R.id.tv_msg, data.getResult());
        }
        else if (data.getType() == 2) {
            // For a contact, non-empty raw JSON is loaded into the bean by fromJson before the
            // message is built. With empty raw text, the bean is used as the getter returned it.
            ContactQrBean info = data.getContactContent();
            baseViewHolder.setImageResource(R.id.img_type, R.drawable.icon_create_contact);
            baseViewHolder.setImageResource(R.id.img_watermark, R.drawable.watermark_contact);
            baseViewHolder.setText(R.id.tv_type, R.string.type_contact);
            baseViewHolder.setTextColor(R.id.tv_msg, baseViewHolder.getConvertView().getContext().getResources().getColor(R.color.history_contact));
            if (!TextUtils.isEmpty(data.getResultRaw())) {
                info.fromJson(data.getResultRaw());
            }

            // Every label and colon is appended even for empty fields. A name N with no phone and
            // email E gives name-label:N;tel-label:;email-label:E, with the labels taken from
            // string resources.
            stringBuilder.append(baseViewHolder.getConvertView().getResources().getString(R.string.slogan_name));
            stringBuilder.append(":");
            if (!TextUtils.isEmpty(info.getName())) {
                stringBuilder.append(info.getName());
            }
            stringBuilder.append(";");
            stringBuilder.append(baseViewHolder.getConvertView().getResources().getString(R.string.slogan_tel));
            stringBuilder.append(":");
            if (!TextUtils.isEmpty(info.getPhone())) {
                stringBuilder.append(info.getPhone());
            }
            stringBuilder.append(";");
            stringBuilder.append(baseViewHolder.getConvertView().getResources().getString(R.string.type_email));
            stringBuilder.append(":");
            if (!TextUtils.isEmpty(info.getEmail())) {
                stringBuilder.append(info.getEmail());
            }
            baseViewHolder.setText(R.id.tv_msg, stringBuilder.toString());
        }
        else if (data.getType() == 3) {
            // The phone message is just the tel label and the number, e.g. tel-label:N. An empty
            // number leaves tel-label: on its own.
            PhoneInfo info = data.getPhoneContent();
            baseViewHolder.setImageResource(R.id.img_type, R.drawable.icon_create_phone);
            baseViewHolder.setImageResource(R.id.img_watermark, R.drawable.watermark_phone);
            baseViewHolder.setText(R.id.tv_type, R.string.type_phone);
            baseViewHolder.setTextColor(R.id.tv_msg, baseViewHolder.getConvertView().getContext().getResources().getColor(R.color.history_phone));
            if (!TextUtils.isEmpty(data.getResultRaw())) {
                info.fromJson(data.getResultRaw());
            }

            stringBuilder.append(baseViewHolder.getConvertView().getResources().getString(R.string.slogan_tel));
            stringBuilder.append(":");
            if (!TextUtils.isEmpty(info.getPhone())) {
                stringBuilder.append(info.getPhone());
            }
            baseViewHolder.setText(R.id.tv_msg, stringBuilder.toString());
        }
        else if (data.getType() == 4) {
            // The email message uses the same email label that the contact row uses for its third
            // part.
            EmailQrBean info = data.getEmailContent();
            baseViewHolder.setImageResource(R.id.img_type, R.drawable.icon_create_email);
            baseViewHolder.setImageResource(R.id.img_watermark, R.drawable.watermark_email);
            baseViewHolder.setText(R.id.tv_type, R.string.type_email);
            baseViewHolder.setTextColor(R.id.tv_msg, baseViewHolder.getConvertView().getContext().getResources().getColor(R.color.history_email));
            if (!TextUtils.isEmpty(data.getResultRaw())) {
                info.fromJson(data.getResultRaw());
            }

            stringBuilder.append(baseViewHolder.getConvertView().getResources().getString(R.string.type_email));
            stringBuilder.append(":");
            if (!TextUtils.isEmpty(info.getEmail())) {
                stringBuilder.append(info.getEmail());
            }
            baseViewHolder.setText(R.id.tv_msg, stringBuilder.toString());
        }
        else if (data.getType() == 5) {
            WifiQrBean info = data.getWifiContent();
            baseViewHolder.setImageResource(R.id.img_type, R.drawable.icon_create_wifi);
            baseViewHolder.setImageResource(R.id.img_watermark, R.drawable.watermark_wifi);
            baseViewHolder.setText(R.id.tv_type, R.string.type_wifi);
            baseViewHolder.setTextColor(R.id.tv_msg, baseViewHolder.getConvertView().getContext().getResources().getColor(R.color.history_wifi));
            if (!TextUtils.isEmpty(data.getResultRaw())) {
                info.fromJson(data.getResultRaw());
            }

            // The Wi-Fi message is wifi-label:SSID;password-label:password, with the password
            // shown as stored. Empty parts keep their label and colon.
            stringBuilder.append(baseViewHolder.getConvertView().getResources().getString(R.string.type_wifi));
            stringBuilder.append(":");
            if (!TextUtils.isEmpty(info.getSsid())) {
                stringBuilder.append(info.getSsid());
            }
            stringBuilder.append(";");
            stringBuilder.append(baseViewHolder.getConvertView().getResources().getString(R.string.slogan_password));
            stringBuilder.append(":");
            if (!TextUtils.isEmpty(info.getPassword())) {
                stringBuilder.append(info.getPassword());
            }
            baseViewHolder.setText(R.id.tv_msg, stringBuilder.toString());
        }
        else if (data.getType() == 6) {
            data.getWifiContent();
            baseViewHolder.setImageResource(R.id.img_type, R.drawable.icon_create_clipboard);
            baseViewHolder.setImageResource(R.id.img_watermark, R.drawable.watermark_clipboard);
            baseViewHolder.setText(R.id.tv_type, R.string.type_clipboard);
            baseViewHolder.setTextColor(R.id.tv_msg, baseViewHolder.getConvertView().getContext().getResources().getColor(R.color.history_clipboard));
            baseViewHolder.setText(R.id.tv_msg, data.getResult());
        }
    }
}
