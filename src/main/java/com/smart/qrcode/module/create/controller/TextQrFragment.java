/*
 * Form for a plain-text QR code: one text field capped at 99 characters, with a live length
 * counter. On first view creation the field is filled from the bean in the arguments, or a fresh
 * bean is made. validate rejects an empty field and shows the hint as a toast. saveState copies
 * the text into the bean's text content and refreshes its result and raw JSON. Whatever saveState
 * writes reaches storage only when commitBean runs after it.
 */
package com.smart.qrcode.module.create.controller;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.qrcode.module.db.CreateQrDbBean;
import com.smart.qrcode.module.utils.ToastUtil;
import com.smart.qrcode.pro.R;
import com.snail.utilsdk.StringUtils;

import unnamed.Analytics;
import unnamed.TextQrBean;

/**
 * 文本
 *
 */
public class TextQrFragment extends BaseCreateFragment {

    private View rootView;
    private EditText nameEdit;
    private TextView nameLimitView;

    /**
     * Packs the flag and the bean into the arguments bundle so they survive fragment re-creation;
     * initFromArguments reads the bean back under extra_bean.
     */
    public static TextQrFragment newInstance(boolean isNewQr, CreateQrDbBean bean) {
        TextQrFragment fragment = new TextQrFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_is_new_qr", isNewQr);
        bundle.putParcelable("extra_bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once per instance. Later calls reuse rootView, while
        // the analytics event below is sent on every call.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frag_detail_new_text, container, false);
            nameEdit = rootView.findViewById(R.id.edt_name);
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (null != s) {
                        int length = s.length();
                        // Text over 99 characters is cut to 99. That setText fires this watcher
                        // again with length 99, which takes the else branch, so the counter is
                        // updated to 99 of 99.
                        if (length > 99) {
                            nameEdit.setText(s.toString().substring(0, 99));
                            moveCursorToEnd(nameEdit);
                        } else {
                            updateLengthLabel(nameLimitView, length, 99);
                        }
                    }
                }
            });
            nameLimitView = rootView.findViewById(R.id.txt_name_limit);
            updateLengthLabel(nameLimitView, 0, 99);

            initFromArguments();

        }

        Analytics.event("create_qr_show")
                .param("eb_key1", "text")
                .param("eb_key2", isIconMode() ? "icon" : "editor")
                .send();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initFromArguments() {

        Bundle arguments = getArguments();
        // Without arguments qrBean stays null, so saveState and commitBean do nothing.
        if (null == arguments) {
            return;
        }
        CreateQrDbBean bean = arguments.getParcelable("extra_bean");
        //如果没有默认的
        if (null == bean || null == bean.getResultRaw()) {
            // A missing bean, or one without a raw result, is replaced by a fresh bean whose
            // second argument is 1.
            bean = new CreateQrDbBean(null, 1);
        }

        setQrBean(bean);

        @SuppressWarnings("ConstantConditions")
        TextQrBean content = bean.getTextContent();
        if (!StringUtils.isEmpty(content.getContent())) {
            nameEdit.setText(content.getContent());
        }
    }


    @Override
    public void saveState() {

        if (null != getQrBean()) {
            TextQrBean content = getQrBean().getTextContent();
            // An empty field leaves the previously stored content unchanged rather than clearing
            // it.
            if (null != nameEdit.getText() && !StringUtils.isEmpty(nameEdit.getText().toString())) {
                content.setContent(nameEdit.getText().toString());
            }

            // The result and the raw JSON are refreshed only when the content yields a URI.
            if (null != content.getUri()) {
                getQrBean().setResult(content.getUri());
                getQrBean().setResultRaw(content.toJson());
            }
        }

    }

    @Override
    public boolean validate() {
        if (null == nameEdit.getText() || StringUtils.isEmpty(nameEdit.getText().toString())) {
            // The field's hint text doubles as the error message.
            ToastUtil.showMessage(getContext(), nameEdit.getHint().toString());
            return false;
        }

        return super.validate();
    }

    @Override
    public String getPageName() {
        return null;
    }
}
