/*
 * Lists the QR codes the user has created, newest first, loaded from CreateQrRepository. The root
 * view is inflated once and reused, and its first creation registers the fragment on EventBus,
 * which onDestroy undoes. Each CreateQrDbBean posted on the bus either triggers a full reload,
 * when its id is already listed, or is added and the list re-sorted by time; records and the
 * adapter's data stay one list. A tap logs an analytics event and opens CreateResultActivity.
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
import com.smart.qrcode.module.create.controller.CreateQrRepository;
import com.smart.qrcode.module.create.controller.CreateResultActivity;
import com.smart.qrcode.module.db.CreateQrDbBean;
import com.smart.qrcode.module.history.adapter.HistoryCreateQrAdapter;
import com.smart.qrcode.pro.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Analytics;
import unnamed.ScreenUtil;
import unnamed.SpaceItemDecoration;

public class HistoryCreateFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private View rootView;
    private RecyclerView recyclerView;
    private List<CreateQrDbBean> records;
    private HistoryCreateQrAdapter adapter;
    private LinearLayout emptyLayout;

    private HistoryTimeComparator sorter;

    public static HistoryCreateFragment newInstance() {
        return new HistoryCreateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A second onCreateView returns the cached view without inflating or registering again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history_create, container, false);
            initViews();
            setupList();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        EventBus.getDefault().register(this);

        emptyLayout = rootView.findViewById(R.id.no_history_layout);
        recyclerView = rootView.findViewById(R.id.rv_history);
    }

    private void setupList() {
        records = CreateQrRepository.getInstance().loadAll();
        // When nothing is stored, visibility is left as the layout defines it. The adapter is
        // still built on the loaded list.
        if (records != null && records.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        adapter = new HistoryCreateQrAdapter(R.layout.view_item_history, records);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Adds spacing of 8 dp, converted for this screen's density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, ScreenUtil.dpToPx(getContext(), 8)));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // records is the adapter's data list, so the position indexes it directly.
        CreateQrDbBean data = records.get(position);

        // Type 6 and any other unlisted type send an empty eb_key1 with the create_h_c event.
        String event = "";
        if (data.getType() == 0) {
            event = "link";
        }
        else if (data.getType() == 1) {
            event = "text";
        }
        else if (data.getType() == 2) {
            event = "contact";
        }
        else if (data.getType() == 3) {
            event = "phone";
        }
        else if (data.getType() == 4) {
            event = "e-mail";
        }
        else if (data.getType() == 5) {
            event = "Wi-Fi";
        }
        Analytics.event("create_h_c").param("eb_key1", event).send();

        CreateResultActivity.start(getContext(), data, false);
    }

    /**
     * 创建结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CreateQrDbBean event) {
        if (event == null) return;

        // The first created record swaps the empty state for the list.
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        // Matches by id with Objects.equals, so two null ids also count as a match.
        boolean known = false;
        for (int i = 0; i < records.size(); i++) {
            if (Objects.equals(records.get(i).getId(), event.getId())) {
                known = true;
                break;
            }
        }

        if (known) {
            // For a known id, the whole list is reloaded from the repository and the new list is
            // handed to the adapter, so records and the adapter keep sharing one list.
            records = CreateQrRepository.getInstance().loadAll();
            adapter.setNewData(records);
        }
        else {
            // After sorting, the record's place depends on its time, not on insertion at 0.
            records.add(0, event);
            // The comparator is built on first use and kept for later events.
            if (sorter == null) {
                sorter = new HistoryTimeComparator();
            }
            Collections.sort(records, sorter);
            adapter.setNewData(records);
        }
    }

    private String pageName = "create_history";

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public void onLazyLoadStateChanged(boolean lazyLoadState, boolean refreshForce) {
        super.onLazyLoadStateChanged(lazyLoadState, refreshForce);
        // The visible state starts page tracking and the hidden state ends it.
        if (lazyLoadState) {
            pageTracker.onPageStart();
        }
        else {
            pageTracker.onPageEnd();
        }
    }

    @Override
    protected boolean shouldSkipTracking() {
        return true;
    }

    // 按时间倒序
    class HistoryTimeComparator implements Comparator {

        /**
         * Elements that are not CreateQrDbBean would throw ClassCastException here.
         */
        @Override
        public int compare(Object o1, Object o2) {
            // Larger time sorts first. For times 200 and 100 this returns -1, so the record
            // at 200 is placed ahead; equal times compare as 0.
            return Long.compare(((CreateQrDbBean) o2).getTime(), ((CreateQrDbBean) o1).getTime());
        }
    }
}
