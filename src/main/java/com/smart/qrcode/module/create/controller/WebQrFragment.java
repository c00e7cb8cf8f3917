/*
 * Form for a link QR code, built like the text form: one field capped at 99 characters with a
 * counter, filled from the bean in the arguments or from a fresh one. The field's primary and
 * underline colors turn red when it is empty or hits the cap, and return to the theme colors
 * otherwise. validate also marks the field red and shows the hint when it is empty. saveState
 * copies the link into the bean's URL content and refreshes its result and raw JSON when a URI
 * comes out.
 */
package com.smart.qrcode.module.create.controller;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.qrcode.module.db.CreateQrDbBean;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.smart.qrcode.module.utils.ToastUtil;
import com.smart.qrcode.pro.R;
import com.snail.utilsdk.StringUtils;

import unnamed.Analytics;
import unnamed.LinkInfo;

/**
 * 网址
 *
 */
public class WebQrFragment extends BaseCreateFragment {

    private View rootView;
    private MaterialEditText nameEdit;
    private TextView nameLimitView;


    public static WebQrFragment newInstance(boolean isNewQr, CreateQrDbBean bean) {
        WebQrFragment fragment = new WebQrFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_is_new_qr", isNewQr);
        bundle.putParcelable("extra_bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and listener setup happen once per instance. The analytics event with key link
        // is sent each time the view is requested.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frag_detail_new_web, container, false);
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
                        // A paste of 120 characters is cut to 99 and flagged red. The setText
                        // re-enters this watcher with length 99, whose else branch updates the
                        // counter and then resets the colors to the theme ones, since 99 is not 0.
                        if (length > 99) {
                            nameEdit.setText(s.toString().substring(0, 99));
                            nameEdit.setPrimaryColor(Color.RED);
                            nameEdit.setUnderlineColor(Color.RED);
                            moveCursorToEnd(nameEdit);
                        } else {
                            updateLengthLabel(nameLimitView, length, 99);
                            if (length == 0) {
                                nameEdit.setPrimaryColor(Color.RED);
                                nameEdit.setUnderlineColor(Color.RED);
                            } else {
                                nameEdit.setPrimaryColor(getResources().getColor(R.color.edittext_focus_color));
                                nameEdit.setUnderlineColor(getResources().getColor(R.color.edittext_base_color));
                            }
                        }
                    }
                }
            });
            nameLimitView = rootView.findViewById(R.id.txt_name_limit);
            updateLengthLabel(nameLimitView, 0, 99);

            initFromArguments();

        }

        Analytics.event("create_qr_show")
                .param("eb_key1", "link")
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
        // Without arguments qrBean stays null, so saveState has nothing to write into.
        if (null == arguments) {
            return;
        }
        CreateQrDbBean bean = arguments.getParcelable("extra_bean");
        //如果没有默认的
        if (null == bean || null == bean.getResultRaw()) {
            // A missing bean, or one without a raw result, is replaced by a fresh bean whose
            // second argument is 0, and that bean becomes qrBean.
            bean = new CreateQrDbBean(null, 0);
        }

        setQrBean(bean);

        @SuppressWarnings("ConstantConditions")
        LinkInfo content = bean.getUrlContent();
        if (!StringUtils.isEmpty(content.getLink())) {
            nameEdit.setText(content.getLink());
        }
    }


    @Override
    public void saveState() {

        if (null != getQrBean()) {
            LinkInfo content = getQrBean().getUrlContent();
            // Only non-empty text overwrites the link, so clearing the field keeps the old link in
            // the content.
            if (null != nameEdit.getText() && !StringUtils.isEmpty(nameEdit.getText().toString())) {
                content.setLink(nameEdit.getText().toString());


                moveCursorToEnd(nameEdit);


            }

            // If getUri returns null, the bean's result and raw JSON keep their earlier values.
            if (null != content.getUri()) {
                getQrBean().setResult(content.getUri());
                getQrBean().setResultRaw(content.toJson());
            }
        }

    }

    @Override
    public boolean validate() {
        // Marks the field red even if the watcher had restored theme colors, then shows the hint
        // as the message.
        if (null == nameEdit.getText() || StringUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.setPrimaryColor(Color.RED);
            nameEdit.setUnderlineColor(Color.RED);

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
