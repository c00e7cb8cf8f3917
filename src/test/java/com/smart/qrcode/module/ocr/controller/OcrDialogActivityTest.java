/*
 * Robolectric tests for OcrDialogActivity. One opens it with a history record and checks that
 * Translate starts WebViewActivity with a URL carrying the text as edited. The other opens it with
 * no extras and expects it to finish during onCreate.
 */
package com.smart.qrcode.module.ocr.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.smart.qrcode.module.history.bean.HistoryBean;
import com.smart.qrcode.module.main.controller.WebViewActivity;
import com.smart.qrcode.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The text sheet opened from an OCR record in History. */
@RunWith(RobolectricTestRunner.class)
public class OcrDialogActivityTest {

    @Test
    public void translateOpensAPageCarryingTheEditedText() {
        // The stored text differs from what is typed next, so the assertion shows which of the two
        // the sheet sends.
        HistoryBean record = new HistoryBean(System.currentTimeMillis(), 9, 0, "/sdcard/ocr.jpg", "Bonjour", "fr");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OcrDialogActivity.class)
                .putExtra("ocr_result", record).putExtra("key_from_history", true);
        // setup() brings the activity to resumed, so the input view exists and the click handlers
        // are attached.
        OcrDialogActivity sheet = Robolectric.buildActivity(OcrDialogActivity.class, intent).setup().get();
        ((EditText) sheet.findViewById(R.id.ocr_input)).setText("Bonjour le monde");

        sheet.findViewById(R.id.ocr_layout_translate).performClick();

        // Robolectric records the intent passed to startActivity; if none was started this is null
        // and the next line throws.
        Intent page = shadowOf(sheet).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Parsing decodes the query, so the space in the edited text is compared as a space rather
        // than in its encoded form.
        Uri url = Uri.parse(page.getStringExtra("key_url"));
        assertEquals("Bonjour le monde", url.getQueryParameter("text"));
    }

    @Test
    public void sheetWithoutARecordCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OcrDialogActivity.class);
        // Finished in onCreate, the sheet goes straight to onDestroy, as on a device.
        ActivityController<OcrDialogActivity> sheet = Robolectric.buildActivity(OcrDialogActivity.class, intent).create();
        // Only create() is called, not setup(), so the check sees the state straight after
        // onCreate.
        assertTrue(sheet.get().isFinishing());
        sheet.destroy();
    }
}
