/*
 * Shows a created or saved QR code entry, draws it as a bitmap in one of five styles, and offers
 * share, save to gallery, edit or an action that depends on the entry's type. The entry arrives as
 * a Parcelable extra. loadIntentData parses its raw JSON into the typed content object, fills the
 * text views and labels the first button, and generateQrCode then draws the result string into
 * qrBitmap. That one bitmap is used by the style picker, by sharing and by saving, so
 * loadIntentData must run before any drawing. Saving scales a copy on a background thread, writes
 * it with EXIF tags and registers it through MediaFileHelper, posting toasts back to the main
 * thread.
 */
package com.smart.qrcode.module.create.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.module.rate.RateManager;
import com.smart.qrcode.library.base.BaseActivity;
import com.smart.qrcode.library.exif.ExifWriter;
import com.smart.qrcode.library.exif.ExifTag;
import com.smart.qrcode.module.create.adapter.QrStyleAdapter;
import com.smart.qrcode.module.db.CreateQrDbBean;
import com.smart.qrcode.module.gallery.bean.MediaBean;
import com.smart.qrcode.module.utils.QRCodeUtil;
import com.smart.qrcode.module.utils.WifiAutoConnectManager;
import com.smart.qrcode.pro.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.Analytics;
import unnamed.ContactQrBean;
import unnamed.EmailQrBean;
import unnamed.MediaFileHelper;
import unnamed.PhoneInfo;
import unnamed.QrStyleItem;
import unnamed.SaveDialog;
import unnamed.ScanActionHelper;
import unnamed.ScreenUtil;
import unnamed.SpaceItemDecoration;
import unnamed.ThreadHelper;
import unnamed.WifiQrBean;

/**
 * Serves as the click listener for the header and the buttons and as the item listener for the
 * style strip, so every user action goes through onClick or onItemClick.
 */
public class CreateResultActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Extra key for the CreateQrDbBean Parcelable; start writes it and loadIntentData reads it
     * back with getParcelableExtra.
     */
    private static final String INTENT_QR_TYPE = "intent_qr_type";
    /**
     * Extra key for the boolean that chooses between the fresh-create flow (save dialog, "create"
     * analytics) and the history flow (type action, "history" analytics); it reads as false when
     * absent.
     */
    private static final String INTENT_FROM_CREATE = "intent_from_create";


    private Button func1Button;
    private Button func2Button;
    private AppCompatImageView qrCodeImage;
    private AppCompatImageView editImage;
    private AppCompatImageView backImage;
    private TextView qrTypeText;
    private TextView resultMsg1;
    private TextView resultMsg2;
    private TextView resultMsg3;
    private RecyclerView styleRecycler;

    private QrStyleAdapter styleAdapter;
    private List<QrStyleItem> styleItems;

    /**
     * The current QR image; generateQrCode replaces it, shareImage and saveQrCode read it, and
     * onDestroy recycles it.
     */
    private Bitmap qrBitmap;
    /**
     * Temporary file written for the latest share; it is deleted before the next share and on
     * destroy, so at most one is left at a time.
     */
    private File tempShareFile;

    private WifiManager wifiManager;
    private WifiAutoConnectManager wifiConnectManager;

    private CreateQrDbBean qrDbBean;
    /**
     * Also forced to true when a later intent reloads a page that already holds an entry; see
     * loadIntentData.
     */
    private boolean fromCreate;//是否是首次创建
    /**
     * Short type name such as "link" or "wifi", sent as eb_key1 in analytics events; it is empty
     * for unknown types.
     */
    private String qrTypeTag;
    private int styleIndex;

    /**
     * Launches the page with the entry and the mode as extras; FLAG_ACTIVITY_NEW_TASK lets callers
     * pass a non-activity context.
     */
    public static void start(Context context, CreateQrDbBean qrDbBean, boolean fromCreate) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_QR_TYPE, qrDbBean);
        intent.putExtra(INTENT_FROM_CREATE, fromCreate);
        intent.setClass(context, CreateResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_result);
        // Views must be found first, because loadIntentData (called from setupViews) writes into
        // them and its button labels depend on them.
        initViews();
        setupViews();
    }

    /**
     * Handles an entry delivered to an existing instance: swaps in the intent, reloads the entry,
     * resets the style to the first item and redraws the code.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before loadIntentData, which reads getIntent(); without it the
        // previous entry would be loaded again.
        setIntent(intent);
        loadIntentData();
        // loadIntentData finishes the page when the new intent has no entry, leaving qrDbBean
        // null, so returning here keeps generateQrCode from reading it.
        if (isFinishing()) {
            return;
        }
        // Resets the strip's selection to the first chip so it matches the style 0 code drawn
        // next.
        for (QrStyleItem item : styleItems) {
            item.setSelected(false);

        }
        styleItems.get(0).setSelected(true);
        generateQrCode(0);
        styleAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tempShareFile != null) {
            // Removes the latest share file; earlier ones were already deleted by shareImage.
            tempShareFile.delete();
        }
        if (qrBitmap != null) {
            // Frees the bitmap's memory at once, and clearing the field makes later null checks
            // see it gone.
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }

    private void initViews() {
        qrTypeText = findViewById(R.id.tv_qr_type);
        resultMsg1 = findViewById(R.id.tv_result_msg1);
        resultMsg2 = findViewById(R.id.tv_result_msg2);
        resultMsg3 = findViewById(R.id.tv_result_msg3);
        func1Button = findViewById(R.id.btn_func1);
        func2Button = findViewById(R.id.btn_func2);
        backImage = findViewById(R.id.img_back);
        editImage = findViewById(R.id.img_edit);
        qrCodeImage = findViewById(R.id.img_qr_code);
        styleRecycler = findViewById(R.id.rv_qr_type);

        wifiManager =
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Connection helper used by the history Wi-Fi action in onClick.
        wifiConnectManager = new WifiAutoConnectManager(this, wifiManager);

        // Five styles; a chip's list position is also the style number passed to generateQrCode
        // and QRCodeUtil, and only the first starts selected, matching the generateQrCode(0) call
        // in setupViews.
        styleItems = new ArrayList<>();
        styleItems.add(new QrStyleItem(true, R.drawable.img_create_style5));
        styleItems.add(new QrStyleItem(false, R.drawable.img_create_style1));
        styleItems.add(new QrStyleItem(false, R.drawable.img_create_style2));
        styleItems.add(new QrStyleItem(false, R.drawable.img_create_style3));
        styleItems.add(new QrStyleItem(false, R.drawable.img_create_style4));
        // The adapter is handed styleItems itself, so flipping selected flags on the list and
        // calling notifyDataSetChanged is enough to redraw the strip.
        styleAdapter = new QrStyleAdapter(R.layout.item_result_qr_style, styleItems);
    }

    private void setupViews() {
        // Entry data must be loaded first, because generateQrCode reads qrDbBean.getResult(); if
        // the intent has no entry the page finishes and nothing else is wired.
        loadIntentData();
        if (isFinishing()) {
            return;
        }
        styleRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(ScreenUtil.dpToPx(this, 17.0F), 0);
        spaceItemDecoration.setIncludeEdge(true);
        styleRecycler.addItemDecoration(spaceItemDecoration);

        styleRecycler.setAdapter(styleAdapter);
        backImage.setOnClickListener(this);
        editImage.setOnClickListener(this);
        func1Button.setOnClickListener(this);
        func2Button.setOnClickListener(this);
        styleAdapter.setOnItemClickListener(this);
        // Draws style 0, matching the preselected first chip.
        generateQrCode(0);
    }

    /**
     * Reads the entry and the mode from the current intent, parses the stored JSON into the typed
     * content, and fills the text views and the first button's label for the entry's type. It
     * calls finish when there is no intent or no entry, and both callers check isFinishing() right
     * after.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        fromCreate = intent.getBooleanExtra(INTENT_FROM_CREATE, false);
        // On a second load, as from onNewIntent, qrDbBean is still set from the first, so the mode
        // becomes fresh creation whatever the extra says; on the first load from onCreate the
        // field is still null and the extra decides.
        if (qrDbBean != null) {
            fromCreate = true;
        }
        qrDbBean = intent.getParcelableExtra(INTENT_QR_TYPE);
        if (qrDbBean == null) {
            finish();
            return;
        }
        // Sent on every load, so each new intent logs another show event.
        Analytics.event("create_qr_result_show").param("eb_key1", fromCreate ? "create" : "history").send();
        // Types 0 to 6 map to link, text, contact, phone, email, wifi and clipboard; each case
        // sets the analytics tag, the type title, the summary lines and the first button's label.
        // In create mode every type labels the button as edit-and-save, because onClick then opens
        // the save dialog.
        switch (qrDbBean.getType()) {

            case 0:
                qrTypeTag = "link";
                qrTypeText.setText(getResources().getString(R.string.type_website));
                // fromJson runs only when a raw string exists, so older entries without one show
                // whatever the content object already holds.
                if (qrDbBean.getResultRaw() != null) {
                    qrDbBean.getUrlContent().fromJson(qrDbBean.getResultRaw());
                }
                // Links may wrap across up to three lines instead of being cut to one.
                resultMsg1.setSingleLine(false);
                resultMsg1.setMaxLines(3);
                // The link shown here comes from the parsed content, while the QR image and the
                // open action use getResult().
                if (!TextUtils.isEmpty(qrDbBean.getUrlContent().getLink())) {
                    resultMsg1.setText(qrDbBean.getUrlContent().getLink());
                    resultMsg1.setMaxLines(3);

                }
                if (!fromCreate) {
                    func1Button.setText(getResources().getString(R.string.dialog_open_web));
                } else {
                    func1Button.setText(getResources().getString(R.string.dialog_edit_save));
                }
                break;
            case 1:
                qrTypeTag = "text";
                qrTypeText.setText(getResources().getString(R.string.type_text));
                if (qrDbBean.getResultRaw() != null) {
                    qrDbBean.getTextContent().fromJson(qrDbBean.getResultRaw());
                }
                resultMsg1.setSingleLine(false);
                resultMsg1.setMaxLines(3);
                // Text shows getResult(), not the parsed text content, even though that content
                // was just filled from the raw string.
                if (!TextUtils.isEmpty(qrDbBean.getResult())) {
                    resultMsg1.setText(qrDbBean.getResult());
                }

                if (!fromCreate) {
                    func1Button.setText(getResources().getString(R.string.dialog_copy_directly));

                } else {
                    func1Button.setText(getResources().getString(R.string.dialog_edit_save));
                }
                break;

            case 2:
                qrTypeTag = "contact";
                qrTypeText.setText(getResources().getString(R.string.type_contact));
                // Contact data lives in getContactContent(); onClick reads it as a ContactQrBean.
                if (qrDbBean.getResultRaw() != null) {
                    qrDbBean.getContactContent().fromJson(qrDbBean.getResultRaw());
                }
                // Each of the three contact lines always gets its label, with an empty value when
                // the field is missing, so all three views are rewritten on every load.
                if (!TextUtils.isEmpty(qrDbBean.getContactContent().getName())) {
                    resultMsg1.setText(getResources().getString(R.string.slogan_name) + " : " + qrDbBean.getContactContent().getName());
                } else {
                    resultMsg1.setText(getResources().getString(R.string.slogan_name) + " : ");
                }
                if (!TextUtils.isEmpty(qrDbBean.getContactContent().getPhone())) {
                    resultMsg2.setText(getResources().getString(R.string.type_phone) + " : " + qrDbBean.getContactContent().getPhone());
                } else {
                    resultMsg2.setText(getResources().getString(R.string.type_phone) + " : ");
                }
                if (!TextUtils.isEmpty(qrDbBean.getContactContent().getEmail())) {
                    resultMsg3.setText(getResources().getString(R.string.type_email) + " : " + qrDbBean.getContactContent().getEmail());
                } else {
                    resultMsg3.setText(getResources().getString(R.string.type_email) + " : ");
                }

                if (!fromCreate) {
                    func1Button.setText(getResources().getString(R.string.fun_contact));
                } else {
                    func1Button.setText(getResources().getString(R.string.dialog_edit_save));
                }
                break;

            case 3:
                qrTypeTag = "phone";
                qrTypeText.setText(getResources().getString(R.string.type_phone));
                // Phone data lives in getPhoneContent(), which onClick reads as a PhoneInfo.
                if (qrDbBean.getResultRaw() != null) {
                    qrDbBean.getPhoneContent().fromJson(qrDbBean.getResultRaw());
                }
                // Unlike the contact case, the phone, email and Wi-Fi cases leave a line untouched
                // when its value is empty.
                if (!TextUtils.isEmpty(qrDbBean.getPhoneContent().getPhone())) {
                    resultMsg1.setText(getResources().getString(R.string.slogan_tel) + " : " + qrDbBean.getPhoneContent().getPhone());
                }


                if (!fromCreate) {
                    func1Button.setText(getResources().getString(R.string.fun_phone));
                } else {
                    func1Button.setText(getResources().getString(R.string.dialog_edit_save));
                }
                break;
            case 4:
                qrTypeTag = "email";
                qrTypeText.setText(getResources().getString(R.string.type_email));
                if (qrDbBean.getResultRaw() != null) {
                    qrDbBean.getEmailContent().fromJson(qrDbBean.getResultRaw());
                }
                if (!TextUtils.isEmpty(qrDbBean.getEmailContent().getEmail())) {
                    resultMsg1.setText(getResources().getString(R.string.type_email) + " : " + qrDbBean.getEmailContent().getEmail());
                }

                if (!fromCreate) {
                    // The history email button reuses the email type title as its label.
                    func1Button.setText(getResources().getString(R.string.type_email));
                } else {
                    func1Button.setText(getResources().getString(R.string.dialog_edit_save));
                }
                break;
            case 5:
                qrTypeTag = "wifi";
                qrTypeText.setText(getResources().getString(R.string.type_wifi));
                if (qrDbBean.getResultRaw() != null) {
                    // Wi-Fi data lives in getWifiContent(), which onClick reads as a WifiQrBean.
                    qrDbBean.getWifiContent().fromJson(qrDbBean.getResultRaw());
                }
                if (!TextUtils.isEmpty(qrDbBean.getWifiContent().getSsid())) {
                    resultMsg1.setText(getResources().getString(R.string.slogan_network) + " : " + qrDbBean.getWifiContent().getSsid());

                }
                if (!TextUtils.isEmpty(qrDbBean.getWifiContent().getPassword())) {
                    resultMsg2.setText(getResources().getString(R.string.slogan_password) + " : " + qrDbBean.getWifiContent().getPassword());
                }


                if (!fromCreate) {
                    func1Button.setText(getResources().getString(R.string.fun_wifi));
                } else {
                    func1Button.setText(getResources().getString(R.string.dialog_edit_save));
                }
                break;
            // This case parses no JSON and shows the result string directly.
            case 6:
                qrTypeTag = "clipboard";
                qrTypeText.setText(getResources().getString(R.string.type_clipboard));
                resultMsg1.setSingleLine(false);
                resultMsg1.setMaxLines(3);
                if (!TextUtils.isEmpty(qrDbBean.getResult())) {
                    resultMsg1.setText(qrDbBean.getResult());
                }

                if (!fromCreate) {
                    func1Button.setText(getResources().getString(R.string.dialog_copy_directly));

                } else {
                    func1Button.setText(getResources().getString(R.string.dialog_edit_save));
                }
                break;
            // Unknown types leave the views and the button as they were and send an empty tag.
            default:
                qrTypeTag = "";
                break;

        }

    }

    /**
     * Renders qrDbBean.getResult() as a 663 by 663 UTF-8 QR image with error correction level L
     * and stores it in qrBitmap for the share and save paths.
     */
    private void generateQrCode(int style) {
        styleIndex = style;
        int MARGIN = 3;
        // Styles 0 and 1 get a margin of 3 and the others -1; for example, tapping the third chip
        // (position 2) draws with -1.
        if (style == 0 || style == 1) {
            MARGIN = 3;
        } else {
            MARGIN = -1;
        }
        qrBitmap = QRCodeUtil.createQRCode(this, qrDbBean.getResult(), 663, 663, "UTF-8", ErrorCorrectionLevel.L, MARGIN, style);
        // If QRCodeUtil returns null, the image view keeps the previous code, but qrBitmap is now
        // null, so the first button and share do nothing.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrCodeImage.setImageBitmap(qrBitmap);


        }
    }

    @Override
    public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
        // eb_key2 carries the position as a string, for example "3" for the fourth chip.
        Analytics.event("qr_result_style").param("eb_key1", qrTypeTag).param("eb_key2", "" +
                position).send();
        for (QrStyleItem item : styleItems) {
            item.setSelected(false);
        }
        styleItems.get(position).setSelected(true);
        generateQrCode(position);
        styleAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_edit:
                // Opens the editor with the same entry; this page is not finished here.
                Analytics.event(fromCreate ? "qr_result_editor" : "qr_result_h_editor").param
                        ("eb_key1", qrTypeTag).send();
                CreateQRActivity.start(this, qrDbBean);
                break;
            case R.id.btn_func1:
                // Both the save and the type actions are skipped when there is no code image, even
                // though the type actions don't use the image.
                if (qrBitmap == null) {
                    return;
                }
                // In create mode the button saves; in history mode it runs the action for the
                // entry's type.
                if (fromCreate) {
                    Analytics.event(fromCreate ? "qr_result_save" : "qr_result_h_save").param
                            ("eb_key1", qrTypeTag).send();
                    SaveDialog saveDialog = new SaveDialog(this);
                    saveDialog.setListener(new SaveDialog.SaveListener() {
                        @Override
                        public void onCancel() {
                            Analytics.event("qr_result_save_choice").param("eb_key1", "cancel").send();

                        }

                        @Override
                        public void onConfirm(String fileName) {
                            Analytics.event("qr_result_save_choice").param("eb_key1", "ok").send();
                            // The name typed in the dialog is passed on as the image file name.
                            saveQrCode(fileName);

                        }
                    });
                    saveDialog.show();
                } else {
                    // History actions need the raw JSON, so entries without it do nothing; link,
                    // text and clipboard still use getResult() for the action itself.
                    if (TextUtils.isEmpty(qrDbBean.getResultRaw())) {
                        return;
                    }
                    switch (qrDbBean.getType()) {
                        case 0: // link
                            Analytics.event("qr_result_h_l_c").send();
                            ScanActionHelper.openUrl(qrDbBean.getResult(), this);
                            break;
                        case 4: // email
                            Analytics.event("qr_result_h_e_e ").send();
                            EmailQrBean emailQrBean = qrDbBean.getEmailContent();
                            emailQrBean.fromJson(qrDbBean.getResultRaw());
                            ScanActionHelper.sendEmail(emailQrBean.getEmail(), this);
                            break;
                        case 1: // text
                            Analytics.event("qr_result_h_text_c").send();
                            ScanActionHelper.copyText(qrDbBean.getResult(), this);
                            break;
                        case 2: // contact
                            Analytics.event("qr_result_h_c_a").send();
                            ContactQrBean contactQrBean = qrDbBean.getContactContent();
                            contactQrBean.fromJson(qrDbBean.getResultRaw());
                            ScanActionHelper.addContact(contactQrBean.getName(), contactQrBean.getPhone(),
                                    contactQrBean.getEmail(), this);

                            break;
                        case 3: // phone
                            Analytics.event("qr_result_h_p_c ").send();
                            PhoneInfo phoneInfo = qrDbBean.getPhoneContent();
                            phoneInfo.fromJson(qrDbBean.getResultRaw());
                            ScanActionHelper.dialPhone(phoneInfo.getPhone(), this);
                            break;
                        case 6: // clipboard
                            ScanActionHelper.copyText(qrDbBean.getResult(), this);
                            break;
                        case 5: // wifi
                            Analytics.event("qr_result_h_w_c ").send();
                            // As in the email, contact and phone cases, the content object is
                            // parsed again from the raw JSON just before use.
                            WifiQrBean wifiQrBean = qrDbBean.getWifiContent();
                            wifiQrBean.fromJson(qrDbBean.getResultRaw());

                            WifiAutoConnectManager.WifiCipherType type = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS;

                            // The encryption string must match "WPA" or "WEP" exactly; any
                            // other value, including null, connects as an open network.
                            if (TextUtils.equals("WPA", wifiQrBean.getEncryption())) {
                                type = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA;
                            } else if (TextUtils.equals("WEP", wifiQrBean.getEncryption())) {
                                type = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WEP;
                            }
                            wifiConnectManager.connect(wifiQrBean.getSsid(), wifiQrBean.getPassword(), type);
                            break;
                    }
                }

                break;
            case R.id.btn_func2:
                Analytics.event(fromCreate ? "qr_result_share" : "qr_result_h_share").param(
                        "eb_key1", qrTypeTag).send();
                shareImage();
                break;
        }
    }

    /**
     * Writes qrBitmap to a new share file, turns it into a Uri through ScanActionHelper and hands
     * that to the share helper. A missing Uri shows the failure toast, while a missing bitmap or a
     * failed file write does nothing visible.
     */
    private void shareImage() {

        // The previous share file is deleted first, so repeated shares don't pile up files.
        if (tempShareFile != null) {
            tempShareFile.delete();
        }
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            tempShareFile = MediaFileHelper.saveShareFile(qrBitmap);
            if (tempShareFile != null) {
                Uri uri = ScanActionHelper.getImageUri(this, tempShareFile);

                if (uri != null) {
                    ScanActionHelper.shareImage(uri, this);
                } else {
                    Toast.makeText(this, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Starts an asynchronous save of the current code; saveBitmap reports the result by toast, not
     * through a return value.
     */
    private void saveQrCode(final String fileName) {
        if (qrBitmap == null) {
            return;
        }
        // The task saves its own copy, so a style change or leaving the page while it runs can't
        // touch it. With filter false, the 663 px code is stretched by about 1.63 to 1080 px
        // without smoothing.
        final Bitmap scaled = Bitmap.createScaledBitmap(qrBitmap, 1080, 1080, false);
        // File and media work run off the main thread; saveBitmap posts its own toasts back
        // through runOnMain.
        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                final MediaBean mediaBean = saveBitmap(scaled, fileName, null);
                if (mediaBean == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

    }

    /**
     * Writes bmp with EXIF tags either to a stream the caller supplies or to a new image file
     * named from fileName. It then registers the file through MediaFileHelper and returns a
     * MediaBean describing it, or posts a failure toast and returns null. It runs on a background
     * thread, so every toast goes through ThreadHelper.runOnMain.
     */
    private MediaBean saveBitmap(final Bitmap bmp, String fileName, OutputStream fos) {

        final File file = MediaFileHelper.createImageFile(fileName);

        boolean successBoolean = false;
        // A stream from the caller takes priority; only without one is a stream opened on the new
        // file, and a missing file or an open failure leaves fos null so nothing is written.
        if (fos == null && file != null) {
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (fos != null) {
            try {
                // The whole tagged image is built in memory first and then written to the file in
                // one call.
                ByteArrayOutputStream os = new ByteArrayOutputStream();

                ExifWriter exif = new ExifWriter();
                ExifTag exifTagWidth = exif.buildTag(ExifWriter.TAG_IMAGE_WIDTH, bmp
                        .getWidth());
                ExifTag exifTagHeight = exif.buildTag(ExifWriter.TAG_IMAGE_HEIGHT, bmp
                        .getHeight());

                // This pattern is the EXIF DateTime format; Locale.US keeps the digits and
                // separators ASCII whatever the device language.
                String currentTimeString = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale
                        .US).format(new Date(
                        System.currentTimeMillis()));
                ExifTag exifTagDate = exif.buildTag(ExifWriter.TAG_DATE_TIME, currentTimeString);

                // The software tag carries the app's display label.
                ExifTag exifTagSoftware = exif.buildTag(ExifWriter.TAG_SOFTWARE, getApplicationInfo()
                        .loadLabel(getPackageManager()).toString());

                exif.setTag(exifTagWidth);
                exif.setTag(exifTagHeight);
                exif.setTag(exifTagDate);
                exif.setTag(exifTagSoftware);
                // writeExif encodes bmp together with the four tags into the in-memory buffer.
                exif.writeExif(bmp, os);
                fos.write(os.toByteArray());

                fos.flush();
                fos.close();
                successBoolean = true;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }

        // A final copy is needed because the failure runnable below reads it.
        final boolean success = successBoolean;
        // Registration needs both a successful write and a real file. If a caller supplies a
        // stream and no file exists, the method returns null with no toast, because the posted
        // runnable only shows one when success is false.
        if (success && file != null) {

            // Registers the file through MediaFileHelper as image/jpeg with the bitmap's size,
            // which is 1080 by 1080 when called from saveQrCode.
            Uri uri = MediaFileHelper.insertImage(this, file, "image/jpeg",
                    System.currentTimeMillis(), null, 0, bmp.getWidth(),
                    bmp.getHeight());
            MediaBean mediaBean = new MediaBean();
            mediaBean.uri = uri;
            mediaBean.path = file.getAbsolutePath();
            mediaBean.date = System.currentTimeMillis();
            mediaBean.width = bmp.getWidth();
            mediaBean.height = bmp.getHeight();
            mediaBean.type = 1;
            ThreadHelper.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // The toast shows the absolute path the image was written to.
                    Toast.makeText(CreateResultActivity.this, "save to:" + file.getAbsolutePath(), Toast.LENGTH_SHORT)
                            .show();
                }
            });

            return mediaBean;
        }
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!success) {
                    Toast.makeText(CreateResultActivity.this, R.string.global_tips_fail,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        return null;
    }

    /**
     * Only in create mode can a pending rate flag swallow a back press: consumeRatePageFlag clears
     * the flag and the page stays, and the next press, with the flag gone, leaves normally.
     */
    @Override
    public void onBackPressed() {
        Analytics.event("qr_result_back").param("eb_key1", qrTypeTag).send();
        if (fromCreate) {
            if (!consumeRatePageFlag()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getPageName() {
        return null;
    }
/*------------------------------------五星评分---------------------------------------------------*/


    public boolean consumeRatePageFlag() {
        // Returns true only when the flag for closing this page was set, after writing 0L to it,
        // which tells onBackPressed not to call super; otherwise it returns false and nothing is
        // written.
        if (RateManager.isFlagSet(this, "close_create_qrcode_result_page")) {
            RateManager.setFlag(this, "close_create_qrcode_result_page", 0L);
            return true;
        } else {
            return false;
        }
    }
}
