/*
 * Builds the email screen of the QR creator: a single MaterialEditText, held in nameEdit, takes
 * the email address. The field is capped at 99 characters, has a live length label, and turns red
 * when it is empty or over the cap. The view is inflated once and cached in rootView.
 * initFromArguments fills the field from the bean's EmailQrBean, validate requires a value, and
 * saveState writes it back. When the EmailQrBean yields a URI, saveState also stores its JSON and
 * URI as the bean's raw and final result.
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
import unnamed.EmailQrBean;

public class EmailFragment extends BaseCreateFragment {


    private View rootView;
    private MaterialEditText nameEdit;
    private TextView nameLimitView;

    public static EmailFragment newInstance(boolean isNewQr, CreateQrDbBean bean) {
        EmailFragment fragment = new EmailFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_is_new_qr", isNewQr);
        bundle.putParcelable("extra_bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only on the first call, so the cached view keeps its text and a single
        // watcher. The analytics event below is still sent on every call.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.frag_detail_new_email, container, false);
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
                    if (s != null) {
                        // setText with 99 characters re-enters this watcher, which updates the
                        // label and resets the colors, and the red set afterwards wins. For
                        // example, 120 pasted characters end as 99 with a red field, and the
                        // cursor is moved after the replaced content.
                        if (s.length() > 99) {
                            nameEdit.setText(s.toString().substring(0, 99));
                            nameEdit.setPrimaryColor(Color.RED);
                            nameEdit.setUnderlineColor(Color.RED);
                            moveCursorToEnd(nameEdit);
                        } else {
                            // For 0 to 99 characters, the label tracks the length and an empty
                            // field is drawn red.
                            updateLengthLabel(nameLimitView, s.length(), 99);
                            if (s.length() == 0) {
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

            // Looked up before initFromArguments, whose setText fires the watcher that writes to
            // this label.
            nameLimitView = rootView.findViewById(R.id.txt_name_limit);
            updateLengthLabel(nameLimitView, 0, 99);
            initFromArguments();

        }

        Analytics.event("create_qr_show")
                .param("eb_key1", "email")
                .param("eb_key2", isIconMode() ? "icon" : "editor")
                .send();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initFromArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            // With no arguments, no bean is set here and the field stays empty.
            return;
        }
        CreateQrDbBean bean = bundle.getParcelable("extra_bean");
        // A missing bean, or one with no raw result, is replaced by a fresh CreateQrDbBean(null,
        // 4) before the email content is read.
        if (bean == null || bean.getResultRaw() == null) {
            bean = new CreateQrDbBean(null,4);
        }
        setQrBean(bean);

        EmailQrBean emailQrBean = getQrBean().getEmailContent();
        if (!StringUtils.isEmpty(emailQrBean.getEmail())) {
            nameEdit.setText(emailQrBean.getEmail());
        }

    }

    @Override
    public boolean validate() {
        // An empty field is drawn red and its hint is shown as a toast, and the method returns
        // false. Otherwise the base class's validate decides.
        if (nameEdit.getText() == null || StringUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.setPrimaryColor(Color.RED);
            nameEdit.setUnderlineColor(Color.RED);
            ToastUtil.showMessage(getContext(), nameEdit.getHint().toString());
            return false;
        }
        return super.validate();
    }

    @Override
    public void saveState() {
        if (getQrBean() != null) {
            EmailQrBean emailQrBean = getQrBean().getEmailContent();
            // An empty field is skipped, so any email stored earlier in the EmailQrBean is kept.
            if (nameEdit.getText() != null) {
                if (!StringUtils.isEmpty(nameEdit.getText().toString())) {
                    emailQrBean.setEmail(nameEdit.getText().toString());
                }
            }
            // Raw JSON and result are replaced only when the EmailQrBean produces a URI.
            if(emailQrBean.getUri()!=null) {
                getQrBean().setResultRaw(emailQrBean.toJson());
                getQrBean().setResult(emailQrBean.getUri());
            }
        }
    }

    @Override
    public String getPageName() {
        return null;
    }
}
