/*
 * Builds the contact screen of the QR creator, with three MaterialEditText fields for name, phone
 * and email. Each field is capped at 99 characters, has a live length label, and turns red when it
 * is empty or goes over the cap. The views are inflated once and kept in rootView, so later
 * onCreateView calls reuse the same widgets and their text. initFromArguments fills the fields
 * from the CreateQrDbBean passed to newInstance, and validate requires name and phone. saveState
 * writes the non-empty fields back into the bean's ContactQrBean and, when that yields a URI,
 * stores its JSON and URI as the bean's raw and final result.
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
import unnamed.ContactQrBean;

public class ContactFragment extends BaseCreateFragment{


    /**
     * Inflated on the first onCreateView and returned on every later one, so field contents and
     * their watchers persist for the life of this fragment instance.
     */
    private View rootView;
    private MaterialEditText nameEdit,phoneEdit,emailEdit;
    private TextView nameLimitView,phoneLimitView,emailLimitView;

    /**
     * The Bundle is how the bean reaches the fragment, and initFromArguments reads it back under
     * "extra_bean". A null bean is stored as-is and replaced there by a fresh one.
     */
    public static ContactFragment newInstance(boolean isNewQr,CreateQrDbBean bean) {
        ContactFragment fragment = new ContactFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_is_new_qr", isNewQr);
        bundle.putParcelable("extra_bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, watcher registration and argument loading run only on the first call. Without
        // this guard, each call would build new views and reset the fields to the bean's stored
        // values, losing the user's edits.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.frag_detail_new_contact, container, false);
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
                        // Over the cap, setText with the first 99 characters re-enters this
                        // watcher, which takes the else branch, sets the label to 99 and restores
                        // normal colors. The red set right after then overrides them. For example,
                        // pasting 120 characters leaves 99, a 99-of-99 label and a red field. The
                        // cursor is moved last because setText replaces the content.
                        if (s.length() > 99) {
                            nameEdit.setText(s.toString().substring(0, 99));
                            nameEdit.setPrimaryColor(Color.RED);
                            nameEdit.setUnderlineColor(Color.RED);
                            moveCursorToEnd(nameEdit);
                        } else {
                            // Handles 0 to 99 characters. An empty field is drawn red to show that
                            // a value is required, and any other length gets the theme's focus and
                            // base colors.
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
            phoneEdit = rootView.findViewById(R.id.spinner);
            // Same 99-character cap, red-on-empty rule and truncation trace as the name watcher,
            // reporting to phoneLimitView.
            phoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null) {
                        if (s.length() > 99) {
                            phoneEdit.setText(s.toString().substring(0, 99));
                            phoneEdit.setPrimaryColor(Color.RED);
                            phoneEdit.setUnderlineColor(Color.RED);
                            moveCursorToEnd(phoneEdit);
                        } else {
                            updateLengthLabel(phoneLimitView, s.length(), 99);
                            if (s.length() == 0) {
                                phoneEdit.setPrimaryColor(Color.RED);
                                phoneEdit.setUnderlineColor(Color.RED);
                            } else {
                                phoneEdit.setPrimaryColor(getResources().getColor(R.color.edittext_focus_color));
                                phoneEdit.setUnderlineColor(getResources().getColor(R.color.edittext_base_color));
                            }
                        }
                    }
                }
            });
            emailEdit = rootView.findViewById(R.id.edt_email);
            // Same cap and coloring as the other fields. This field also turns red when empty,
            // although validate never checks it.
            emailEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null) {
                        if (s.length() > 99) {
                            emailEdit.setText(s.toString().substring(0, 99));
                            emailEdit.setPrimaryColor(Color.RED);
                            emailEdit.setUnderlineColor(Color.RED);
                            moveCursorToEnd(emailEdit);
                        } else {
                            updateLengthLabel(emailLimitView, s.length(), 99);
                            if (s.length() == 0) {
                                emailEdit.setPrimaryColor(Color.RED);
                                emailEdit.setUnderlineColor(Color.RED);
                            } else {
                                emailEdit.setPrimaryColor(getResources().getColor(R.color.edittext_focus_color));
                                emailEdit.setUnderlineColor(getResources().getColor(R.color.edittext_base_color));
                            }
                        }
                    }
                }
            });

            // The labels are looked up before initFromArguments because its setText calls fire the
            // watchers, which pass these labels to updateLengthLabel.
            nameLimitView = rootView.findViewById(R.id.txt_name_limit);
            phoneLimitView = rootView.findViewById(R.id.txt_phone_limit);
            emailLimitView = rootView.findViewById(R.id.txt_email_limit);
            // Every label starts at 0 of 99. Any field filled from the arguments then replaces
            // this through its watcher.
            updateLengthLabel(nameLimitView, 0, 99);
            updateLengthLabel(phoneLimitView, 0, 99);
            updateLengthLabel(emailLimitView, 0, 99);
            initFromArguments();
        }

        // Sent on every onCreateView, including reuses of the cached view, with the second
        // parameter taken from isIconMode.
        Analytics.event("create_qr_show")
                .param("eb_key1", "contact")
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
        // With no arguments, no bean is set here and the fields stay empty.
        if (bundle == null) {
            return;
        }
        CreateQrDbBean bean = bundle.getParcelable("extra_bean");
        // A bean with no raw result is replaced by a fresh CreateQrDbBean(null, 2), so the contact
        // content read below comes from that new bean.
        if (bean == null || bean.getResultRaw() == null) {
            bean = new CreateQrDbBean(null,2);
        }
        setQrBean(bean);

        ContactQrBean contactQrBean = getQrBean().getContactContent();
        // Only non-empty stored values are copied. Each setText fires that field's watcher, which
        // updates its label and color.
        if (!StringUtils.isEmpty(contactQrBean.getName())) {
            nameEdit.setText(contactQrBean.getName());
        }
        if (!StringUtils.isEmpty(contactQrBean.getEmail())) {
            emailEdit.setText(contactQrBean.getEmail());
        }
        if (!StringUtils.isEmpty(contactQrBean.getPhone())) {
            phoneEdit.setText(contactQrBean.getPhone());
        }

    }

    @Override
    public boolean validate() {
        // Name is checked first, then phone, and the first empty one stops the check: it is drawn
        // red and its hint text is shown as a toast. Email is never checked. Only when both fields
        // are filled does the base class's validate decide.
        if (nameEdit.getText() == null || StringUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.setPrimaryColor(Color.RED);
            nameEdit.setUnderlineColor(Color.RED);
            ToastUtil.showMessage(getContext(), nameEdit.getHint().toString());
            return false;
        }
        if (phoneEdit.getText() == null || StringUtils.isEmpty(phoneEdit.getText().toString())) {
            phoneEdit.setPrimaryColor(Color.RED);
            phoneEdit.setUnderlineColor(Color.RED);
            ToastUtil.showMessage(getContext(), phoneEdit.getHint().toString());
            return false;
        }
        return super.validate();
    }

    @Override
    public void saveState() {
        // Empty fields are skipped rather than cleared, so if the user empties a field, the value
        // stored earlier stays in the ContactQrBean.
        if (getQrBean() != null) {
            ContactQrBean contactQrBean = getQrBean().getContactContent();
            if (nameEdit.getText() != null) {
                if (!StringUtils.isEmpty(nameEdit.getText().toString())) {
                    contactQrBean.setName(nameEdit.getText().toString());
                }
            }
            if (emailEdit.getText() != null) {
                if (!StringUtils.isEmpty(emailEdit.getText().toString())) {
                    contactQrBean.setEmail(emailEdit.getText().toString());
                }
            }
            if (phoneEdit.getText() != null) {
                if (!StringUtils.isEmpty(phoneEdit.getText().toString())) {
                    contactQrBean.setPhone(phoneEdit.getText().toString());
                }
            }
            // The result fields change only when the ContactQrBean returns a URI; otherwise the
            // bean keeps its previous raw and result values.
            if(contactQrBean.getUri()!=null) {
                getQrBean().setResultRaw(contactQrBean.toJson());
                getQrBean().setResult(contactQrBean.getUri());
            }
        }
    }

    @Override
    public String getPageName() {
        return null;
    }


}
