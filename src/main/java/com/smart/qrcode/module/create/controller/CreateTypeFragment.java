/*
 * Shows the starting grid for creating a QR code: seven type tiles, numbered 0 to 6, laid out
 * three per row. Tapping a tile checks its position. For the clipboard type 6 it refuses with a
 * long toast when the clipboard is empty. Otherwise it opens CreateQRActivity with a new
 * CreateQrDbBean carrying that type and logs a create_qr_click event naming the tile. The view
 * tree is inflated once and reused on later onCreateView calls.
 */
package com.smart.qrcode.module.create.controller;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.smart.qrcode.library.base.BaseFragment;
import com.smart.qrcode.module.create.adapter.QrTypeAdapter;
import com.smart.qrcode.module.db.CreateQrDbBean;
import com.smart.qrcode.module.utils.ClipboardUtils;
import com.smart.qrcode.pro.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.QrTypeItem;

public class CreateTypeFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private ViewGroup adContainer;
    private RecyclerView recyclerView;
    private QrTypeAdapter typeAdapter;
    private List<QrTypeItem> qrTypes;
    private View rootView;

    public static CreateTypeFragment newInstance() {
        return new CreateTypeFragment();
    }

    @Override
    public String getPageName() {
        return "create";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, adapter setup and listener binding happen only on the first call, so the
        // click listener is attached once to the one adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_create, container, false);
            initViews();
            bindListeners();
        }
        return rootView;
    }

    @Override
    public void onHidden() {
        super.onHidden();
        refreshData();
    }

    @Override
    public void onFirstHidden() {
        super.onFirstHidden();
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        adContainer = rootView.findViewById(R.id.ad_container);
        recyclerView = rootView.findViewById(R.id.rv_qr_type);

        // Types 0..6: link, text, contact, phone, email, wifi, clipboard
        qrTypes = new ArrayList<>();
        qrTypes.add(new QrTypeItem(0));
        qrTypes.add(new QrTypeItem(1));
        qrTypes.add(new QrTypeItem(2));
        qrTypes.add(new QrTypeItem(3));
        qrTypes.add(new QrTypeItem(4));
        qrTypes.add(new QrTypeItem(5));
        qrTypes.add(new QrTypeItem(6));
        // Items are added in type order, so each tile's position equals its type; onItemClick
        // depends on this when it picks the analytics label by position.
        typeAdapter = new QrTypeAdapter(R.layout.item_qr_type, qrTypes);

        // Three columns give rows of 3, 3 and 1 for the seven tiles.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(typeAdapter);
    }

    private void bindListeners() {
        typeAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores a position past the end of the list, e.g. position 7 with seven items.
        if (qrTypes == null || qrTypes.size() <= position) {
            return;
        }
        int type = qrTypes.get(position).getType();
        // The clipboard type needs something on the clipboard
        if (type == 6 && !ClipboardUtils.hasContent(getContext())) {
            Toast.makeText(getContext(), getString(R.string.create_qr_detail_toast_clipboard_no_content),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Only the type is set on the fresh bean before it is handed to CreateQRActivity.start.
        CreateQrDbBean bean = new CreateQrDbBean();
        bean.setType(type);
        CreateQRActivity.start(getContext(), bean);

        // The label is chosen by position, not by type; the two match only while initViews adds
        // types 0 to 6 in order, so reordering that list means changing this switch too. The event
        // is sent after the activity is started, and not at all when the clipboard check returns
        // early.
        switch (position) {
            case 0:
                Analytics.event("create_qr_click")
                        .param("eb_key1", "link")
                        .send();
                break;
            case 1:
                Analytics.event("create_qr_click")
                        .param("eb_key1", "text")
                        .send();
                break;
            case 2:
                Analytics.event("create_qr_click")
                        .param("eb_key1", "contact")
                        .send();
                break;
            case 3:
                Analytics.event("create_qr_click")
                        .param("eb_key1", "phone")
                        .send();
                break;
            case 4:
                Analytics.event("create_qr_click")
                        .param("eb_key1", "email")
                        .send();
                break;
            case 5:
                Analytics.event("create_qr_click")
                        .param("eb_key1", "wifi")
                        .send();
                break;
            case 6:
                Analytics.event("create_qr_click")
                        .param("eb_key1", "clipboard")
                        .send();
                break;
            // Positions outside 0 to 6 send no event.
            default:
                break;
        }
    }

    private void refreshData() {
    }
}
