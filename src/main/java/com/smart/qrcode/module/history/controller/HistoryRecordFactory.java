package com.smart.qrcode.module.history.controller;

import com.smart.qrcode.module.db.QRCodeDbBean;

import java.util.Date;

/**
 * Builds QRCodeDbBean records stamped with the current time. Type codes: createParsedRecord 3
 * (website), createPhoneRecord 1 (product/barcode), createDefaultRecord 0 (text), createEmail 4
 * (document), createRecord 9 (OCR).
 */
public class HistoryRecordFactory {

    public static com.smart.qrcode.module.db.QRCodeDbBean createParsedRecord(String path, Integer source) {
        com.smart.qrcode.module.db.QRCodeDbBean record = buildRecord(3, path, source);
        return record;
    }

    public static com.smart.qrcode.module.db.QRCodeDbBean createDefaultRecord(String path, Integer source) {
        com.smart.qrcode.module.db.QRCodeDbBean record = buildRecord(0, path, source);
        return record;
    }

    public static com.smart.qrcode.module.db.QRCodeDbBean createPhoneRecord(String path, Integer source) {
        com.smart.qrcode.module.db.QRCodeDbBean record = buildRecord(1, path, source);
        return record;
    }

    public static com.smart.qrcode.module.db.QRCodeDbBean createEmail(String path, Integer source) {
        com.smart.qrcode.module.db.QRCodeDbBean record = buildRecord(4, path, source);
        return record;
    }

    /**
     * The argument of the create methods (the decoded text, or the picture of a document) is
     * stored as both path and content.
     */
    private static com.smart.qrcode.module.db.QRCodeDbBean buildRecord(Integer type, String result, Integer source) {
        com.smart.qrcode.module.db.QRCodeDbBean record = new com.smart.qrcode.module.db.QRCodeDbBean();
        record.setType(type);
        record.setContent(result);
        record.setPath(result);
        record.setSource(source);
        // The time is in milliseconds since the epoch, the same unit HistoryBean.formatDate
        // expects.
        record.setTime(new Date().getTime());
        return record;
    }

    /**
     * The OCR record: path is the picture, content the recognised text, name its language. Only
     * this builder sets a name. Its time is taken when the record is built.
     */
    public static com.smart.qrcode.module.db.QRCodeDbBean createRecord(String path, String result, String name, Integer source) {
        com.smart.qrcode.module.db.QRCodeDbBean record = new com.smart.qrcode.module.db.QRCodeDbBean();
        record.setType(9);
        record.setContent(result);
        record.setPath(path);
        record.setSource(source);
        record.setTime(new Date().getTime());
        record.setName(name);
        return record;
    }
}
