/*
 * Shows the scan-side history list and reacts to taps on it. When the view is first built, records
 * of types 1, 0, 3, 9 and 4 are loaded newest first, and the fragment registers on the default
 * EventBus. Each QRCodeDbBean posted afterwards is added to the same list, which is re-sorted by
 * time before the adapter refreshes. A tap routes by record type either to PictureHistoryActivity
 * or to a ScanResultDialog, with an analytics event for the dialog cases. Registration in
 * initViews is paired with unregistration in onDestroy.
 */
package com.smart.qrcode.module.history.controller;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.smart.qrcode.library.base.BaseFragment;
import com.smart.qrcode.module.db.QRCodeDbBean;
import com.smart.qrcode.module.history.adapter.HistoryAdapter;
import com.smart.qrcode.module.history.bean.HistoryBean;
import com.smart.qrcode.pro.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Analytics;
import unnamed.ScanActionHelper;
import unnamed.ScanEventTracker;
import unnamed.ScanResultDialog;
import unnamed.ScreenUtil;
import unnamed.SpaceItemDecoration;

public class ScanHistoryFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private HistoryAdapter adapter;
    private HistoryTimeComparator comparator;
    private List<HistoryBean> historyBeans;
    private ScanResultDialog resultDialog;
    private View rootView;
    private String pageName = "scan_history";

    public static ScanHistoryFragment newInstance() {
        return new ScanHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching the root runs initViews only once per instance, so the EventBus register call is
        // not repeated; EventBus throws if the same subscriber registers twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history_scan, container, false);
            initViews();
            setupList();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, not when the view goes away, keeps events arriving while the cached
        // views still exist between view teardown and destroy.
        EventBus.getDefault().unregister(this);
        // Any exception from checking or dismissing the dialog is printed and swallowed so
        // onDestroy still completes.
        try {
            if (resultDialog != null) {
                if (resultDialog.isShowing()) {
                    resultDialog.dismiss();
                }
                resultDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {
        EventBus.getDefault().register(this);

        emptyLayout = rootView.findViewById(R.id.no_history_layout);
        recyclerView = rootView.findViewById(R.id.rv_history);

        // history types listed in the scan tab
        historyBeans = HistoryRepository.getInstance().queryHistory(1, 0, 3, 9, 4);
    }

    private void setupList() {
        // Visibility is switched only when records exist. With an empty result, the layout's own
        // initial visibility of the list and empty view stands.
        if (historyBeans.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        // The adapter holds the same list object, so later in-place edits followed by
        // notifyDataSetChanged are enough to update the screen.
        adapter = new HistoryAdapter(R.layout.view_item_history, historyBeans);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, ScreenUtil.dpToPx(getContext(), 8.0F)));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes historyBeans directly, which matches the adapter because both use
        // the same list.
        HistoryBean current = historyBeans.get(position);
        if (current.getType() == 4) {
            PictureHistoryActivity.start(getContext(), current, 1);
        } else {
            ScanActionHelper handler = new ScanActionHelper(getContext(), false);
            // Any open dialog is dismissed before being replaced, so taps in quick succession
            // leave only one result dialog on screen.
            if (resultDialog != null && resultDialog.isShowing())
                resultDialog.dismiss();
            resultDialog = new ScanResultDialog(getContext());
            // A type with no branch below, such as 2, is still shown in the dialog but reports an
            // empty label to analytics.
            String itemClickType = "";
            if (current.getType() == 1) {
                itemClickType = "product";
            } else if (current.getType() == 3) {
                itemClickType = "link";
            } else if (current.getType() == 0) {
                itemClickType = "text";
            } else if (current.getType() == 5) {
                itemClickType = "contact";
            } else if (current.getType() == 6) {
                itemClickType = "phone";
            } else if (current.getType() == 7) {
                itemClickType = "e-mail";
            } else if (current.getType() == 8) {
                itemClickType = "Wi-Fi";
            } else if (current.getType() == 9) {
                // Type 9 leaves here, before the scan_h_c event and the dialog, opening the
                // picture screen with 4 instead of the 1 used for type 4.
                ScanEventTracker.ocrHelpClick();
                PictureHistoryActivity.start(getActivity(), current, 4);
                return;
            }
            Analytics.event("scan_h_c").
                    param("eb_key1", itemClickType).
                    send();

            resultDialog.showResult(current, handler.getListenerForBean(current));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QRCodeDbBean event) {
        // The first event after an empty start hides the empty layout and reveals the list.
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        // Events are added whatever their qrType, unlike the filtered initial query. Inserting at
        // 0 and then sorting fully places an older-timed record correctly too.
        historyBeans.add(0, new HistoryBean(event));
        if (comparator == null) {
            comparator = new HistoryTimeComparator();
        }
        Collections.sort(historyBeans, comparator);
        adapter.notifyDataSetChanged();
    }

    /**
     * Automatic tracking is turned off because page start and end are reported by hand in
     * onLazyLoadStateChanged as the page enters or leaves view.
     */
    @Override
    protected boolean shouldSkipTracking() {
        return true;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public void onLazyLoadStateChanged(boolean pageInView, boolean isFirstLoad) {
        super.onLazyLoadStateChanged(pageInView, isFirstLoad);
        if (pageInView) {
            pageTracker.onPageStart();
        } else {
            pageTracker.onPageEnd();
        }
    }

    // newest first
    class HistoryTimeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            // Returning only -1, 1 or 0 avoids narrowing the long difference to int. For times 200
            // and 100 the difference is 100, so the result is -1 and the newer record sorts first.
            long diff = ((HistoryBean) o1).getTime() - ((HistoryBean) o2).getTime();
            return diff > 0L ? -1 : (diff < 0L ? 1 : 0);
        }
    }
}
