/*
 * Hosts the editor for one QR code: start passes a CreateQrDbBean in the intent, and initViews
 * reads it back, restores the type's content from any stored raw result and adds a matching
 * fragment. The toolbar then drives the rest. Back records an analytics event for the type and
 * leaves. The right view validates the fragment, has it save and commit its bean, opens
 * CreateResultActivity when a result exists, records an event and finishes. The type code,
 * currentFragment and firstCreate are set once in initViews and read by both toolbar callbacks.
 */
package com.smart.qrcode.module.create.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.qrcode.library.base.BaseActivity;
import com.smart.qrcode.module.db.CreateQrDbBean;
import com.smart.qrcode.module.main.widget.SecondPagerToolBar;
import com.smart.qrcode.pro.R;

import java.util.List;

import unnamed.Analytics;
import unnamed.ContactQrBean;
import unnamed.EmailQrBean;
import unnamed.LinkInfo;
import unnamed.PhoneInfo;
import unnamed.TextQrBean;
import unnamed.WifiQrBean;

/**
 * 点击二维码生成item，进入生成二维码详情页
 */
public class CreateQRActivity extends BaseActivity implements View.OnClickListener, SecondPagerToolBar.ToolBarCallback {


    /**
     * The extra key must stay equal to the one read with getParcelableExtra in initViews.
     */
    public static void start(Context context, CreateQrDbBean bean) {
        Intent intent = new Intent();
        intent.setClass(context, CreateQRActivity.class);
        intent.putExtra("extra_bean", bean);
        context.startActivity(intent);
    }

    private SecondPagerToolBar toolBar;

    /**
     * The single editing fragment for the bean's type, which supplies the validation, the edited
     * bean and the save steps used by onRightItemClick.
     */
    private BaseCreateFragment currentFragment;

    private CreateQrDbBean qrBean;

    /**
     * Stays true for a bean with no stored raw result and turns false once one is loaded; it sets
     * the fragment's icon mode and is forwarded to CreateResultActivity.
     */
    private boolean firstCreate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.act_create_qr_detail);
        toolBar = findViewById(R.id.toolbar);
        TextView tv = new TextView(this);
        // Width is a fixed 56dp converted to pixels, and height fills the parent.
        tv.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dp_56), LinearLayout.LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER);
        tv.setText(R.string.create_qr_detail_create);
        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX; the
        // default sp unit would scale it a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_16));
        tv.setTextColor(getResources().getColor(R.color.tools_right_text_blue));
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv.setBackgroundResource(R.drawable.bg_ripple_title);
        toolBar.addRightView(tv);
        toolBar.setBackBtnRes(R.drawable.icon_nav_back);
        toolBar.setCallback(this);
        qrBean = getIntent().getParcelableExtra("extra_bean");
        // Without a bean the activity finishes and currentFragment stays null, so no fragment is
        // added below.
        if (qrBean != null) {
            // Each case follows one pattern: take the type's content object, pass it the stored
            // raw result when there is one, and create the fragment with a flag that is true only
            // when no raw result exists. For example, a phone bean (type 3) with a raw result
            // calls fromJson on its PhoneInfo, sets firstCreate to false and builds PhoneFragment
            // with false.
            switch (qrBean.getType()) {
                case 0:
                    LinkInfo urlBean = qrBean.getUrlContent();
                    if (qrBean.getResultRaw() != null) {
                        urlBean.fromJson(qrBean.getResultRaw());
                        firstCreate = false;
                    }
                    currentFragment = WebQrFragment.newInstance(qrBean.getResultRaw() == null, qrBean);
                    break;
                case 1:
                    TextQrBean textBean = qrBean.getTextContent();
                    if (qrBean.getResultRaw() != null) {
                        textBean.fromJson(qrBean.getResultRaw());
                        firstCreate = false;
                    }
                    currentFragment = TextQrFragment.newInstance(qrBean.getResultRaw() == null, qrBean);
                    break;
                case 2:
                    ContactQrBean contact = qrBean.getContactContent();
                    if (qrBean.getResultRaw() != null) {
                        contact.fromJson(qrBean.getResultRaw());
                        firstCreate = false;
                    }
                    currentFragment = ContactFragment.newInstance(qrBean.getResultRaw() == null, qrBean);
                    break;
                case 3:
                    PhoneInfo phoneBean = qrBean.getPhoneContent();
                    if (qrBean.getResultRaw() != null) {
                        phoneBean.fromJson(qrBean.getResultRaw());
                        firstCreate = false;
                    }
                    currentFragment = PhoneFragment.newInstance(qrBean.getResultRaw() == null, qrBean);
                    break;
                case 4:
                    EmailQrBean emailBean = qrBean.getEmailContent();
                    if (qrBean.getResultRaw() != null) {
                        emailBean.fromJson(qrBean.getResultRaw());
                        firstCreate = false;
                    }
                    currentFragment = EmailFragment.newInstance(qrBean.getResultRaw() == null, qrBean);
                    break;
                case 5:
                    WifiQrBean wifiBean = qrBean.getWifiContent();
                    if (qrBean.getResultRaw() != null) {
                        wifiBean.fromJson(qrBean.getResultRaw());
                        firstCreate = false;
                    }
                    currentFragment = WifiQrFragment.newInstance(qrBean.getResultRaw() == null, qrBean);
                    break;
                // Clipboard entries reuse the text content object but get their own fragment.
                case 6:
                    TextQrBean clipboardBean = qrBean.getTextContent();
                    if (qrBean.getResultRaw() != null) {
                        clipboardBean.fromJson(qrBean.getResultRaw());
                        firstCreate = false;
                    }
                    currentFragment = ClipboardDetailFragment.newInstance(qrBean.getResultRaw() == null, qrBean);
                    break;
            }
            // After the switch, firstCreate equals the flag passed to newInstance, because it
            // turns false only when a raw result was found.
            currentFragment.setIconMode(firstCreate);
        } else {
            finish();
        }
        if (currentFragment != null) {
            // An empty tag skips the tag lookup in switchFragment, so the fragment is shown if it
            // is already added and otherwise added to the container.
            switchFragment(this, currentFragment, "");
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through the toolbar's back path so both record the event.
        onBackClick();
    }

    @Override
    public void onBackClick() {
        // Records create_qr_back with eb_key1 naming the type, using the same codes as initViews.
        switch (qrBean.getType()) {
            case 0:
                Analytics.event("create_qr_back").param("eb_key1", "link").send();
                break;
            case 1:
                Analytics.event("create_qr_back").param("eb_key1", "text").send();
                break;
            case 2:
                Analytics.event("create_qr_back").param("eb_key1", "contact").send();
                break;
            case 3:
                Analytics.event("create_qr_back").param("eb_key1", "phone").send();
                break;
            case 4:
                Analytics.event("create_qr_back").param("eb_key1", "email").send();
                break;
            case 5:
                Analytics.event("create_qr_back").param("eb_key1", "wifi").send();
                break;
            case 6:
                Analytics.event("create_qr_back").param("eb_key1", "clipboard").send();
                break;
        }
        // Calls the parent's onBackPressed rather than this class's override, so leaving does not
        // loop back into onBackClick.
        super.onBackPressed();
    }

    @Override
    public void onRightItemClick(int index) {
        // Only index 0 is handled; initViews adds a single right view, the create label.
        if (index == 0) {
            // A failed validation keeps the screen open with nothing saved or logged.
            if (currentFragment.validate()) {
                CreateQrDbBean resultBean = currentFragment.getQrBean();
                if (resultBean != null) {
                    // The fragment saves and commits before the result page opens, and that page
                    // starts only when the edited bean holds a result.
                    currentFragment.saveState();
                    currentFragment.commitBean();
                    if (resultBean.getResult() != null) {
                        CreateResultActivity.start(this, resultBean, firstCreate);
                    }
                }
                // The event and finish run whenever validation passes, even if getQrBean returned
                // null and no result page opened.
                switch (qrBean.getType()) {
                    case 0:
                        Analytics.event("create_qr_next").param("eb_key1", "link").send();
                        break;
                    case 1:
                        Analytics.event("create_qr_next").param("eb_key1", "text").send();
                        break;
                    case 2:
                        Analytics.event("create_qr_next").param("eb_key1", "contact").send();
                        break;
                    case 3:
                        Analytics.event("create_qr_next").param("eb_key1", "phone").send();
                        break;
                    case 4:
                        Analytics.event("create_qr_next").param("eb_key1", "email").send();
                        break;
                    case 5:
                        Analytics.event("create_qr_next").param("eb_key1", "wifi").send();
                        break;
                    case 6:
                        Analytics.event("create_qr_next").param("eb_key1", "clipboard").send();
                        break;
                }
                finish();
            }
        }
    }

    /**
     * Hides every fragment the manager holds. It then shows the tagged fragment when a non-empty
     * tag finds one; otherwise it shows the target if already added, or adds it to fl_container
     * under the tag. On the first call from initViews the manager holds no fragments, so the
     * target is added. commitNowAllowingStateLoss applies the change at once and does not throw if
     * the activity state was already saved.
     */
    public void switchFragment(AppCompatActivity activity, Fragment targetFragment, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        List<Fragment> fragmentList = fm.getFragments();
        for (Fragment fragment : fragmentList) {
            ft.hide(fragment);
        }
        Fragment tagFragment = fm.findFragmentByTag(tag);
        if (!TextUtils.isEmpty(tag) && tagFragment != null) {
            ft.show(tagFragment).commitNowAllowingStateLoss();
        } else {
            if (targetFragment.isAdded()) {
                ft.show(targetFragment).commitNowAllowingStateLoss();
            } else {
                ft.add(R.id.fl_container, targetFragment, tag).commitNowAllowingStateLoss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(this, "11", Toast.LENGTH_LONG).show();
    }

    @Override
    public String getPageName() {
        return null;
    }
}
