/*
 * Hosts the app's four main pages in an ExpViewPager, but builds nothing until the permission base
 * class reports the camera and storage permissions granted; a denial finishes the activity. On the
 * first grant, initContentView inflates the layout, finds the views, registers with EventBus and
 * initialises PrivacyNavigator, and then setupPager creates the fragments and binds
 * MainPagerAdapter and the title strip. Title taps return through onTitleClick, which may hold the
 * user on page 2 or 3 while a privacy request is pending. ScanEvent messages switch pages from
 * elsewhere, and a new intent jumps back to page 0.
 */
package com.smart.qrcode.module.main;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.smart.qrcode.library.base.PermissionBaseActivity;
import com.smart.qrcode.module.create.controller.CreateTypeFragment;
import com.smart.qrcode.module.history.controller.HistoryTabsFragment;
import com.smart.qrcode.module.main.controller.ScanFragment;
import com.smart.qrcode.module.main.widget.ExpViewPager;
import com.smart.qrcode.module.main.widget.TitleItemView;
import com.smart.qrcode.module.main.widget.TitleLayout;
import com.smart.qrcode.pro.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ScreenUtil;
import unnamed.PrivacyNavigator;
import unnamed.TitlePagerAdapter;
import unnamed.ScanEvent;
import unnamed.PrivacyRequest;
import unnamed.SettingsFragment;
import unnamed.ActivityPermissionUtil;

public class MainActivity extends PermissionBaseActivity implements ExpViewPager.OnTitleClickListener {

    /**
     * Returned as-is by getPageName and never reassigned here.
     */
    private String pageName = "home_page";

    private ExpViewPager viewPager;
    private TitleLayout titleLayout;
    private List<Fragment> fragments;
    private MainPagerAdapter pagerAdapter;
    /**
     * Guards the one-time setup in initContentView. EventBus throws if the same subscriber is
     * registered twice, so a repeated grant must not run it again.
     */
    private boolean initialized;

    private ScanFragment scanFragment;
    private SettingsFragment installFragment;
    private CreateTypeFragment createFragment;
    private HistoryTabsFragment historyFragment;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs whether or not initContentView ever registered this activity, since a denied
        // permission finishes before setup.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // viewPager stays null until permissions are granted and the layout is inflated, so an
        // early intent is ignored.
        if (viewPager != null) {
            // Page 0 is the scan fragment in the order setupPager builds.
            viewPager.setCurrentPage(0, false);
        }
    }

    private void initContentView() {
        // Set before any setup step so that a second grant callback, even one arriving during
        // setup, cannot repeat it.
        initialized = true;

        // The layout must be inflated before findViews, or both lookups return null and setupPager
        // fails on titleLayout.
        setContentView(R.layout.activity_main);
        findViews();

        // Registration must come before any ScanEvent is expected; onDestroy is the matching
        // unregister.
        EventBus.getDefault().register(this);
        PrivacyNavigator.getInstance().init(this);
    }

    @Override
    protected List<String> getRequiredPermissions() {
        // The base class checks and requests this list; both entries must be granted before
        // onPermissionStateChanged reports true.
        List<String> perms = new ArrayList<String>();
        perms.add(Manifest.permission.CAMERA);
        perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perms;
    }

    @Override
    protected int getMessageResId() {
        return R.string.tips_of_camera_permission;
    }

    @Override
    protected void onPermissionStateChanged(boolean granted) {
        if (granted) {
            if (!initialized) {
                // initContentView must run first because setupPager uses titleLayout and viewPager
                // found there.
                initContentView();
                setupPager();
            }
        }
    }

    @Override
    protected void onPermissionDenied() {
        // The activity cannot work without the permissions, so a denial closes it instead of
        // showing an empty screen.
        finish();
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    private void findViews() {
        titleLayout = findViewById(R.id.main_title);
        viewPager = findViewById(R.id.main_pager);
    }

    private void setupPager() {
        // Creation order differs from list order; only the add order below fixes the page indices.
        fragments = new ArrayList<Fragment>();

        scanFragment = ScanFragment.newInstance();
        historyFragment = HistoryTabsFragment.newInstance();
        createFragment = CreateTypeFragment.newInstance();
        installFragment = SettingsFragment.newInstance();

        // Pages end up as 0 scan, 1 create, 2 history, 3 settings; onTitleClick's checks on 2 and
        // 3 and the cases in getTitleView depend on these indices.
        fragments.add(scanFragment);
        fragments.add(createFragment);
        fragments.add(historyFragment);
        fragments.add(installFragment);

        // setFragments must be called before the pager asks for items, because getItem reads the
        // list directly.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        titleLayout.setLinePercent(0.22f);
        titleLayout.setLineBottomPadding(ScreenUtil.dpToPx(this, 12.0f));

        viewPager.setTitleContainer(titleLayout);
        // The second argument is the offscreen page limit: all four pages stay alive.
        viewPager.setAdapter(pagerAdapter, 4);
        viewPager.setOnTitleClickListener(this);
    }

    @Override
    public void onTitleClick(ExpViewPager viewPager, int item) {
        // Leaving tab 2 or 3 for a different tab first checks request 1005 or 1006. If that
        // request is needed, it is fired and the page does not switch; the callback is empty, so
        // the user has to tap the tab again. Tapping the tab that is already current always
        // reaches selectPage.
        if (viewPager.getCurrentItem() == 2 && viewPager.getCurrentItem() != item) {
            if (ActivityPermissionUtil.needsRequest(1005, this)) {
                PrivacyNavigator.getInstance().request(1005, new PrivacyRequest(new PrivacyRequest.Callback() {
                    @Override
                    public void onResult(boolean isGranted, int request) {
                    }
                }, 1005));
            } else {
                viewPager.selectPage(item);
            }
        } else if (viewPager.getCurrentItem() == 3 && viewPager.getCurrentItem() != item) {
            if (ActivityPermissionUtil.needsRequest(1006, this)) {
                PrivacyNavigator.getInstance().request(1006, new PrivacyRequest(new PrivacyRequest.Callback() {
                    @Override
                    public void onResult(boolean isGranted, int request) {
                    }
                }, 1006));
            } else {
                viewPager.selectPage(item);
            }
        } else {
            viewPager.selectPage(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScanEvent event) {
        // An index of -1 means the event does not target a page and is ignored.
        if (viewPager != null && event.getPageIndex() != -1) {
            viewPager.setCurrentPage(event.getPageIndex(), true);
            if (event.getPageIndex() == 0 && event.getAction() == 1) {
                // Page 0 with action 1 re-posts an event with index -1; it comes back to this
                // handler but fails the -1 check, so there is no loop. For example, ScanEvent(0,
                // 1) switches to page 0 and posts ScanEvent(-1, 1), which this handler then
                // ignores.
                EventBus.getDefault().post(new ScanEvent(-1, 1));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Serves the fixed fragment list and one title view per position to ExpViewPager.
     */
    class MainPagerAdapter extends TitlePagerAdapter {

        private List<Fragment> fragments;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }


        @Override
        public boolean hasTitles() {
            return true;
        }

        @Override
        public View getTitleView(ViewGroup container, int position) {
            // A position outside 0 to 3 matches no case and returns null.
            TitleItemView title = null;

            // The cases differ only in index, flag, icons and text; each starts with the same
            // selected text colour at full alpha.
            switch (position) {
                case 0:
                    title = new TitleItemView(MainActivity.this);
                    title.setTagIndex(0);
                    title.setTitleImage(R.drawable.icon_scan_norm);
                    title.setCoverImage(R.drawable.icon_scan_down);
                    title.setTextColorAndAlpha(getResources().getColor(R.color.nav_text_sel), 1.0f);
                    title.setText(getResources().getString(R.string.title_scan));
                    title.setFlag(0);
                    break;
                case 1:
                    title = new TitleItemView(MainActivity.this);
                    title.setTagIndex(1);
                    title.setTitleImage(R.drawable.icon_qr_norm);
                    title.setCoverImage(R.drawable.icon_qr_down);
                    title.setTextColorAndAlpha(getResources().getColor(R.color.nav_text_sel), 1.0f);
                    title.setText(getResources().getString(R.string.title_create));
                    title.setFlag(1);
                    break;
                case 2:
                    title = new TitleItemView(MainActivity.this);
                    title.setTagIndex(2);
                    title.setTitleImage(R.drawable.icon_histoty_norm);
                    title.setCoverImage(R.drawable.icon_histoty_down);
                    title.setTextColorAndAlpha(getResources().getColor(R.color.nav_text_sel), 1.0f);
                    title.setText(getResources().getString(R.string.title_history));
                    title.setFlag(2);
                    break;
                case 3:
                    title = new TitleItemView(MainActivity.this);
                    title.setTagIndex(3);
                    title.setTitleImage(R.drawable.icon_instal_norm);
                    title.setCoverImage(R.drawable.icon_instal_down);
                    title.setTextColorAndAlpha(getResources().getColor(R.color.nav_text_sel), 1.0f);
                    title.setText(getResources().getString(R.string.title_install));
                    title.setFlag(3);
                    break;
            }

            return title;
        }

        @Override
        public Fragment getItem(int i) {
            // Reads the list given to setFragments; its size must match getCount.
            return fragments.get(i);
        }

        @Override
        public int getTitleCount() {
            // Must stay equal to getCount and to the four fragments added in setupPager.
            return 4;
        }

        @Override
        public int getCount() {
            return 4;
        }

    }
}
