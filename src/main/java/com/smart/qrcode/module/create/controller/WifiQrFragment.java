/*
 * Form for a Wi-Fi QR code. It has SSID and password fields capped at 99 characters with counters
 * and red-on-empty coloring, an encryption spinner, a hidden-network switch, and a spinner of
 * SSIDs from ClipboardUtils.getSsidList. The fragment listens to both spinners itself: picking a
 * non-blank SSID copies it into the SSID field, and the encryption choice at position 2 hides the
 * password tools group, which in turn makes validate skip the password check. initFromArguments
 * loads a stored bean into the widgets once per instance. saveState writes the widgets back into
 * the bean's Wi-Fi content before commitBean stores it.
 */
package com.smart.qrcode.module.create.controller;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.smart.qrcode.module.db.CreateQrDbBean;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.kyleduo.switchbutton.SwitchButton;
import com.smart.qrcode.module.utils.ClipboardUtils;
import com.smart.qrcode.module.utils.ToastUtil;
import com.smart.qrcode.pro.R;
import com.snail.utilsdk.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.Analytics;
import unnamed.WifiQrBean;

/**
 * WiFi
 *
 */
public class WifiQrFragment extends BaseCreateFragment implements AdapterView.OnItemSelectedListener {

    private View rootView;
    private AppCompatSpinner ssidSpinner;
    private TextView ssidLimitView;
    private MaterialEditText ssidEdit;
    private MaterialEditText passwordEdit;
    private TextView passwordLimitView;
    private Group passwordToolsGroup;
    private AppCompatSpinner encryptionSpinner;
    private SwitchButton hiddenSwitch;


    /**
     * The arguments bundle carries the flag and the bean; initFromArguments reads the bean back
     * under extra_bean.
     */
    public static WifiQrFragment newInstance(boolean isNewQr, CreateQrDbBean bean) {
        WifiQrFragment fragment = new WifiQrFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_is_new_qr", isNewQr);
        bundle.putParcelable("extra_bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything inside runs once per fragment instance, since rootView is kept. Listeners are
        // attached before initFromArguments, so selections made while loading can reach
        // onItemSelected.
        if (null == rootView) {

            rootView = inflater.inflate(R.layout.frag_detail_new_wifi, container, false);

            ssidSpinner = rootView.findViewById(R.id.spin_ssid);

            ssidLimitView = rootView.findViewById(R.id.txt_ssid_limit);
            // Counters start at 0 of 99 before any text is loaded; loading text later refreshes
            // them through the watchers.
            updateLengthLabel(ssidLimitView, 0, 99);

            ssidEdit = rootView.findViewById(R.id.edt_ssid);
            ssidEdit.addTextChangedListener(new TextWatcher() {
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

                        // Same cap as the other fields: 120 characters become 99 and are colored
                        // red. The re-entered watcher, with length 99, then updates the counter
                        // and restores the theme colors.
                        if (length > 99) {
                            ssidEdit.setText(s.toString().substring(0, 99));
                            ssidEdit.setPrimaryColor(Color.RED);
                            ssidEdit.setUnderlineColor(Color.RED);
                            moveCursorToEnd(ssidEdit);
                        } else {
                            updateLengthLabel(ssidLimitView, length, 99);
                            // An empty SSID is shown in red right away; validate blocks it
                            // separately with a toast.
                            if (length == 0) {
                                ssidEdit.setPrimaryColor(Color.RED);
                                ssidEdit.setUnderlineColor(Color.RED);
                            } else {
                                ssidEdit.setPrimaryColor(getResources().getColor(R.color.edittext_focus_color));
                                ssidEdit.setUnderlineColor(getResources().getColor(R.color.edittext_base_color));
                            }


                        }

                    }
                }
            });


            // passwordEdit (view id edt_email) holds the Wi-Fi password: initFromArguments fills it
            // from getPassword and saveState writes it back through setPassword.
            passwordEdit = rootView.findViewById(R.id.edt_email);
            passwordEdit.addTextChangedListener(new TextWatcher() {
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

                        if (length > 99) {
                            passwordEdit.setText(s.toString().substring(0, 99));
                            passwordEdit.setPrimaryColor(Color.RED);
                            passwordEdit.setUnderlineColor(Color.RED);
                            moveCursorToEnd(passwordEdit);
                        } else {
                            // passwordLimitView is assigned after this watcher is attached. The
                            // watcher only reads it on later text changes, by which time it is
                            // set.
                            updateLengthLabel(passwordLimitView, length, 99);
                            if (length == 0) {
                                passwordEdit.setPrimaryColor(Color.RED);
                                passwordEdit.setUnderlineColor(Color.RED);
                            } else {
                                passwordEdit.setPrimaryColor(getResources().getColor(R.color.edittext_focus_color));
                                passwordEdit.setUnderlineColor(getResources().getColor(R.color.edittext_base_color));
                            }
                        }

                    }
                }
            });
            passwordLimitView = rootView.findViewById(R.id.txt_email_limit);
            updateLengthLabel(passwordLimitView, 0, 99);


            hiddenSwitch = rootView.findViewById(R.id.switch_hidden);

            encryptionSpinner = rootView.findViewById(R.id.spinner);
            // The fragment is the listener for both spinners, and onItemSelected tells them apart
            // by view id.
            encryptionSpinner.setOnItemSelectedListener(this);

            passwordToolsGroup = rootView.findViewById(R.id.password_tools_group);


            ssidSpinner.setOnItemSelectedListener(this);

            initFromArguments();

        }


        // Sent on every onCreateView call, including reuse of the cached view, with the mode
        // reported as icon or editor from isIconMode.
        Analytics.event("create_qr_show")
                .param("eb_key1", "wifi")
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
        if (null == arguments) {
            return;
        }
        CreateQrDbBean bean = arguments.getParcelable("extra_bean");
        //如果没有默认的
        if (null == bean || null == bean.getResultRaw()) {
            // With no bean or no raw result, a new bean of type 5 is used. Its Wi-Fi fields come
            // from getWifiContent().
            bean = new CreateQrDbBean(null, 5);
        }

        setQrBean(bean);

        @SuppressWarnings("ConstantConditions")
        WifiQrBean content = bean.getWifiContent();
        if (!StringUtils.isEmpty(content.getEncryption())) {
            // The stored type is looked up in encryption_type_array_entries, the array saveState
            // writes from; its positions match the spinner's encryption_type_array. An unknown
            // type gives index -1.
            List list = Arrays.asList(getResources().getStringArray(R.array.encryption_type_array_entries));
            int index = list.indexOf(content.getEncryption());
            encryptionSpinner.setSelection(index);
        }


        // Builds the spinner list: the stored SSID goes first when the scanned list lacks it, then
        // a blank entry goes ahead of everything. For example, scanned [A, B] with stored C gives
        // [blank, C, A, B] and selection 1. Stored A gives [blank, A, B] and also selection 1.
        ArrayList list = ClipboardUtils.getSsidList(getActivity());
        if (!StringUtils.isEmpty(content.getSsid())) {
            if (!list.contains(content.getSsid())) {
                list.add(0, content.getSsid());
            }

            ssidEdit.setText(content.getSsid());
        }

        // The blank entry at index 0 lets the spinner rest on nothing. onItemSelected ignores it,
        // so it never clears the SSID field.
        list.add(0, "");
        if (list.size() > 0) {
            ArrayAdapter arrayAdapter = new ArrayAdapter(
                    getContext(),
                    android.R.layout.simple_spinner_dropdown_item, list);

            ssidSpinner.setAdapter(arrayAdapter);

            if (!StringUtils.isEmpty(content.getSsid())) {
                // indexOf finds the SSID here, since it was inserted above if missing. The blank
                // entry shifts every scanned name by one.
                int index = list.indexOf(content.getSsid());
                ssidSpinner.setSelection(index);
            } else {
                // With no stored SSID, the blank entry is chosen without animation.
                ssidSpinner.setSelection(0, false);
            }

        }


        if (!StringUtils.isEmpty(content.getPassword())) {
            passwordEdit.setText(content.getPassword());
        }

        // The hidden flag is restored unconditionally, unlike the text fields.
        hiddenSwitch.setChecked(content.isHidden());
    }


    @Override
    public void saveState() {

        if (null != getQrBean()) {
            WifiQrBean content = getQrBean().getWifiContent();
            // The SSID and password are copied only when non-empty, so emptying a field leaves the
            // old value in the content. The hidden flag and the encryption are always written.
            if (null != ssidEdit.getText() && !StringUtils.isEmpty(ssidEdit.getText().toString())) {
                content.setSsid(ssidEdit.getText().toString());
            }

            if (null != passwordEdit.getText() && !StringUtils.isEmpty(passwordEdit.getText().toString())) {
                content.setPassword(passwordEdit.getText().toString());
            }

            content.setHidden(hiddenSwitch.isChecked());
            // The spinner position picks the stored string out of encryption_type_array_entries;
            // position 2 is the entry that also hides the password tools.
            int selectedItemPosition = encryptionSpinner.getSelectedItemPosition();
            content.setEncryption(getResources().getStringArray(R.array.encryption_type_array_entries)[selectedItemPosition]);

            // Without a URI from the content, the result and the raw JSON are left as they were.
            if (null != content.getUri()) {
                getQrBean().setResult(content.getUri());
                getQrBean().setResultRaw(content.toJson());
            }
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spin_ssid:
                // A blank or null selection leaves the SSID field as typed, while picking a name
                // overwrites whatever is in it.
                if (null != ssidSpinner.getSelectedItem() && !StringUtils.isEmpty(ssidSpinner.getSelectedItem().toString())) {
                    ssidEdit.setText(ssidSpinner.getSelectedItem().toString());
                }

                break;
            case R.id.spinner:
                // Position 2 hides the password tools group, and validate reads that visibility to
                // decide whether a password is required.
                if (position == 2) {
                    //无密码
                    passwordToolsGroup.setVisibility(View.GONE);
                } else {
                    passwordToolsGroup.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean validate() {
        // The SSID is checked first, so with both fields empty only the SSID hint is shown.
        if (null == ssidEdit.getText() || StringUtils.isEmpty(ssidEdit.getText().toString())) {
            ToastUtil.showMessage(getContext(), ssidEdit.getHint().toString());
            return false;
        }

        // A password is required only while the password tools are visible, that is, when
        // encryption is not at position 2.
        if (passwordToolsGroup.getVisibility() == View.VISIBLE) {
            if (null == passwordEdit.getText() || StringUtils.isEmpty(passwordEdit.getText().toString())) {
                passwordEdit.setPrimaryColor(Color.RED);
                passwordEdit.setUnderlineColor(Color.RED);
                ToastUtil.showMessage(getContext(), passwordEdit.getHint().toString());
                return false;
            }
        }
        return super.validate();
    }

    @Override
    public String getPageName() {
        return null;
    }
}
