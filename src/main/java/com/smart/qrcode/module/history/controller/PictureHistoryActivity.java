/*
 * Shows the picture saved in a HistoryBean and lets the user act on it. The caller's from value
 * picks the title, the analytics and what the function button does. Values 0 and 1 post a
 * ScanEvent and close. Value 4 is the OCR flow: it opens OcrDialogActivity and tracks show, edit,
 * share and close. A picture file absent from disk swaps the viewer for a no-document message.
 * Both the back icon and the back button first go through consumeCloseFlag, which can hold back
 * one close.
 */
package com.smart.qrcode.module.history.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.qrcode.library.base.BaseActivity;
import com.smart.qrcode.library.photo.PhotoView;
import com.smart.qrcode.module.history.bean.HistoryBean;
import com.smart.qrcode.module.ocr.controller.OcrDialogActivity;
import com.smart.qrcode.pro.R;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import unnamed.Analytics;
import unnamed.ScanActionHelper;
import unnamed.ScanEvent;
import unnamed.ScanEventTracker;

public class PictureHistoryActivity extends BaseActivity implements View.OnClickListener {

    private PhotoView photoView;

    private TextView titleView;

    private Button funButton;

    private File file;

    private HistoryBean historyBean;

    private int from;

    private AppCompatImageView noDocumentImage;

    private TextView noDocumentText;

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Extras go under history_picture and history_is_from, the keys loadData reads back.
     */
    public static void start(Context context, HistoryBean document, int from) {
        Intent intent = new Intent(context, PictureHistoryActivity.class);
        intent.putExtra("history_picture", document);
        intent.putExtra("history_is_from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_history);
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Close tracking runs only for value 4, matching ocrHelpShow in loadData.
        if (from == 4) {
            ScanEventTracker.ocrHelpClose();
        }
        super.onDestroy();
    }

    private void initViews() {
        photoView = findViewById(R.id.img_view);
        photoView.getAttacher().setZoomable(false);
        titleView = findViewById(R.id.tv_history_title);
        funButton = findViewById(R.id.btn_fun);
        noDocumentImage = findViewById(R.id.img_no_document);
        noDocumentText = findViewById(R.id.tv_no_document);
    }

    private void loadData() {
        Intent intent = getIntent();
        // Without an intent or a bean, the screen closes before any listener is set.
        if (intent == null) {
            finish();
            return;
        }
        // Without the history_is_from extra, from is 0.
        from = intent.getIntExtra("history_is_from", 0);
        historyBean = intent.getParcelableExtra("history_picture");
        if (historyBean == null) {
            finish();
            return;
        }
        // Values 0 and 1 differ only in title and eb_key2. eb_key1 is file_scan for source 0 and
        // file_gallery for any other source. Values other than 0, 1 and 4 keep the layout's title
        // and log nothing.
        if (from == 1) {
            titleView.setText(getResources().getString(R.string.history_picture_review_title));
            Analytics.event("file_save_s")
                    .param("eb_key1", historyBean.getSource() == 0 ? "file_scan" : "file_gallery")
                    .param("eb_key2", "page_history")
                    .send();
        }
        else if (from == 0) {
            titleView.setText(getResources().getString(R.string.history_picture_title));
            Analytics.event("file_save_s")
                    .param("eb_key1", historyBean.getSource() == 0 ? "file_scan" : "file_gallery")
                    .param("eb_key2", "page_edit")
                    .send();
        }
        else if (from == 4) {
            ScanEventTracker.ocrHelpShow();
            titleView.setText(getResources().getString(R.string.type_ocr));
            // The function button becomes the entry to the OCR text editor.
            funButton.setText(getResources().getString(R.string.edit_text));
        }

        // A null path throws NullPointerException in the File constructor.
        file = new File(historyBean.getPath());
        // Placeholder views replace the picture when no file exists at the stored path.
        if (!file.exists()) {
            photoView.setVisibility(View.GONE);
            noDocumentImage.setVisibility(View.VISIBLE);
            noDocumentText.setVisibility(View.VISIBLE);
        }
        else {
            // The absolute path is parsed as a URI with no scheme and handed to the image view.
            photoView.setImageURI(Uri.parse(file.getAbsolutePath()));
            photoView.setVisibility(View.VISIBLE);
            noDocumentImage.setVisibility(View.GONE);
            noDocumentText.setVisibility(View.GONE);
        }

        findViewById(R.id.img_back).setOnClickListener(this);
        funButton.setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // When the flag is consumed, the flag is written to 0 and this tap leaves the
                // screen open.
                if (!consumeCloseFlag()) {
                    finish();
                }
                break;
            case R.id.btn_fun:
                // Values 0 and 1 post ScanEvent(0, 1) before closing. Value 4 opens the OCR editor
                // and this screen stays beneath it.
                if (from == 0 || from == 1) {
                    EventBus.getDefault().post(new ScanEvent(0, 1));

                    finish();
                }
                else if (from == 4) {
                    ScanEventTracker.ocrHelpEditor();
                    OcrDialogActivity.start(PictureHistoryActivity.this, historyBean, true);
                }
                break;
            case R.id.btn_share:
                // Analytics follow the same split by from as loadData, but the share itself runs
                // for every value.
                if (from == 0) {
                    Analytics.event("file_share_c")
                            .param("eb_key1", historyBean.getSource() == 0 ? "file_scan" : "file_gallery")
                            .param("eb_key2", "page_edit")
                            .send();
                }
                else if (from == 1) {
                    Analytics.event("file_share_c")
                            .param("eb_key1", historyBean.getSource() == 0 ? "file_scan" : "file_gallery")
                            .param("eb_key2", "page_history")
                            .send();
                }
                else if (from == 4) {
                    ScanEventTracker.ocrHelpShare();
                }
                // Nothing is shared when the file is absent, and a file that yields no URI shows a
                // failure toast.
                if (file != null && file.exists()) {
                    Uri uri = ScanActionHelper.getImageUri(this, file);
                    if (uri != null) {
                        ScanActionHelper.shareImage(uri, this);
                    }
                    else {
                        Toast.makeText(this, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back button goes through the same flag check as the back icon.
        if (!consumeCloseFlag()) {
            super.onBackPressed();
        }
    }

    // 标记已设置时清除标记，并拦截本次关闭
    public boolean consumeCloseFlag() {
        // Reads and writes the close_document_result_page preference. Whichever close comes first
        // while it is set is the one held back.
        if (com.module.rate.PrefUtils.isSet(this, "close_document_result_page")) {
            com.module.rate.PrefUtils.putLong(this, "close_document_result_page", 0L);
            return true;
        }
        return false;
    }

}
