/*
 * Edits the text of a clipboard-type QR code. On first view it inflates an input field capped at
 * 99 characters and fills it from the bean passed in its arguments or, when that bean holds no
 * saved text, from the current clipboard. saveState writes the edited text back into the bean kept
 * through setQrBean and getQrBean. validate rejects an empty field before deferring to the base
 * check. The view tree is built once and reused, so loadBean runs only on the first onCreateView.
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
import com.smart.qrcode.module.utils.ClipboardUtils;
import com.smart.qrcode.module.utils.ToastUtil;
import com.smart.qrcode.pro.R;
import com.snail.utilsdk.StringUtils;

import unnamed.Analytics;
import unnamed.TextQrBean;

public class ClipboardDetailFragment extends BaseCreateFragment {

    private EditText nameEdit;
    private TextView limitText;

    private View rootView;

    /**
     * Packs the new-QR flag and the bean into the fragment arguments; loadBean in this class reads
     * back only the bean.
     */
    public static ClipboardDetailFragment newInstance(boolean isNewQr, CreateQrDbBean bean) {
        ClipboardDetailFragment fragment = new ClipboardDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra_is_new_qr", isNewQr);
        args.putParcelable("extra_bean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The cached rootView is returned as is on later calls, so the bean is not reloaded, but
        // the show event below is still sent every time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_detail_new_clipboard, container, false);

            nameEdit = rootView.findViewById(R.id.edt_name);
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null) {
                        // Keep the content within 99 characters
                        if (s.length() > 99) {
                            // Replacing the text re-enters afterTextChanged with exactly 99
                            // characters, which takes the else branch and refreshes the label;
                            // pasting 120 characters ends as 99 with updateLengthLabel(limitText,
                            // 99, 99).
                            nameEdit.setText(s.toString().substring(0, 99));
                            // Keeps the caret at the end after the text has been replaced.
                            moveCursorToEnd(nameEdit);
                        } else {
                            updateLengthLabel(limitText, s.length(), 99);
                        }
                    }
                }
            });
            // limitText must be looked up before loadBean, because loadBean's setText fires the
            // watcher above, which writes to limitText.
            limitText = rootView.findViewById(R.id.txt_name_limit);
            updateLengthLabel(limitText, 0, 99);

            loadBean();
        }
        Analytics.event("create_qr_show")
                .param("eb_key1", "clipboard")
                .param("eb_key2", isIconMode() ? "icon" : "editor")
                .send();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadBean() {
        Bundle arguments = getArguments();
        // Without arguments nothing is loaded and the field stays empty.
        if (arguments == null)
            return;

        CreateQrDbBean bean = arguments.getParcelable("extra_bean");
        if (bean == null || bean.getResultRaw() == null) {
            // A missing bean, or one with no raw result, is replaced by a fresh bean built with 6,
            // the value CreateTypeFragment uses for the clipboard type.
            bean = new CreateQrDbBean(null, 6);
        }
        setQrBean(bean);

        TextQrBean textQrBean = getQrBean().getTextContent();

        // Fall back to the clipboard text when no content was saved
        if (StringUtils.isEmpty(textQrBean.getContent())) {
            String content = ClipboardUtils.getClipboardText(getContext());
            nameEdit.setText(content);
        } else {
            nameEdit.setText(textQrBean.getContent());
        }
    }

    @Override
    public void saveState() {
        if (getQrBean() == null) {
            return;
        }

        TextQrBean textQrBean = getQrBean().getTextContent();

        // Empty input leaves the previous content in place instead of clearing it.
        if (nameEdit.getText() != null && !StringUtils.isEmpty(nameEdit.getText().toString())) {
            textQrBean.setContent(nameEdit.getText().toString());
        }

        // The result fields are copied to the bean only when the text content yields a value.
        if (textQrBean.getUri() != null) {
            getQrBean().setResult(textQrBean.getUri());
            getQrBean().setResultRaw(textQrBean.toJson());
        }
    }

    @Override
    public boolean validate() {
        if (nameEdit.getText() == null || StringUtils.isEmpty(nameEdit.getText().toString())) {
            // The hint of edt_name doubles as the error message shown for empty input.
            ToastUtil.showMessage(getContext(), nameEdit.getHint().toString());
            return false;
        }
        return super.validate();
    }
}
