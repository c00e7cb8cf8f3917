/*
 * Stores one record of each kind that HistoryRecordFactory builds through HistoryRepository,
 * reopens the database, then reads them back with a type filter. freshRepositories clears the
 * singletons first, so the repository writes to the database the current test app opened. The
 * expected order follows the record times and not the order of the types asked for.
 */
package com.smart.qrcode.module.history.controller;

import static org.junit.Assert.assertEquals;

import com.smart.qrcode.module.db.Databases;
import com.smart.qrcode.module.db.QRCodeDbBean;
import com.smart.qrcode.module.history.bean.HistoryBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryRepositoryTest {

    @Before
    public void freshRepositories() throws Exception {
        Databases.forgetRepositories();
    }

    /**
     * What the scanner, the document editor and OCR save comes back after a restart, newest first,
     * with the fields the Scan history list shows, and only the types that list asks for.
     */
    @Test
    public void scanRecordsSurviveReopenNewestFirstWithListFields() throws Exception {
        // Base time in epoch milliseconds; each record is set a whole number of minutes after it.
        long day = 1_700_000_000_000L;
        // As QrScanController, PictureEditActivity and OcrController build them.
        QRCodeDbBean website = HistoryRecordFactory.createParsedRecord("https://example.com/a", 0);
        QRCodeDbBean product = HistoryRecordFactory.createPhoneRecord("4006381333931", 1);
        QRCodeDbBean document = HistoryRecordFactory.createDocumentRecord("/sdcard/Documents/scan_1.jpg", 0);
        QRCodeDbBean ocr = HistoryRecordFactory.createOcrRecord("/sdcard/Pictures/page.jpg", "Recognised words", "en", 0);
        QRCodeDbBean text = HistoryRecordFactory.createDefaultRecord("plain words", 1);
        QRCodeDbBean qr = HistoryRecordFactory.createDefaultRecord("other", 0);
        // Type 2 is not among the queried types, so this record is stored but filtered out, and
        // only the unfiltered count at the end sees it.
        qr.setType(2);
        QRCodeDbBean[] inInsertOrder = {website, product, document, ocr, text, qr};
        // Minutes per record: website 3, product 1, document 4, OCR 2, text 5, QR 6. Newest first
        // without QR, that gives text, document, website, OCR, product.
        long[] times = {3, 1, 4, 2, 5, 6};
        HistoryRepository repository = HistoryRepository.getInstance();
        for (int i = 0; i < inInsertOrder.length; i++) {
            inInsertOrder[i].setTime(day + times[i] * 60_000L);
            repository.insert(inInsertOrder[i]);
        }

        Databases.reopen();
        // The types are asked for as 1, 0, 3, 9, 4, yet the result comes back 0, 4, 3, 9, 1,
        // ordered by time.
        List<HistoryBean> list = HistoryRepository.getInstance().queryHistory(1, 0, 3, 9, 4);

        assertEquals(5, list.size());
        int[] types = {0, 4, 3, 9, 1};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], list.get(i).getType());
        }
        HistoryBean textRow = list.get(0);
        // A default record holds its text as both path and content.
        assertEquals("plain words", textRow.getPath());
        assertEquals("plain words", textRow.getContent());
        assertEquals(1, textRow.getSource());
        assertEquals(day + 5 * 60_000L, textRow.getTime());
        assertEquals("/sdcard/Documents/scan_1.jpg", list.get(1).getPath());
        assertEquals("https://example.com/a", list.get(2).getPath());
        HistoryBean ocrRow = list.get(3);
        assertEquals("/sdcard/Pictures/page.jpg", ocrRow.getPath());
        assertEquals("Recognised words", ocrRow.getContent());
        assertEquals("en", ocrRow.getName());
        assertEquals("4006381333931", list.get(4).getPath());
        // With no types given, all six records come back, type 2 included.
        assertEquals(6, HistoryRepository.getInstance().queryHistory().size());
    }
}
