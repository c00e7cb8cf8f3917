package com.smart.qrcode.module.history.controller;

import com.smart.qrcode.module.db.QRCodeDbBean;

import java.util.Date;

/**
 * Builds QRCodeDbBean records stamped with the current time. Type codes: createParsedRecord 3
 * (website), createPhoneRecord 1 (product/barcode), createDefaultRecord 0 (text),
 * createDocumentRecord 4, createOcrRecord 9.
 */
public class HistoryRecordFactory {

    public static QRCodeDbBean createParsedRecord(String path, Integer source) {
        return buildRecord(3, path, source);
    }

    public static QRCodeDbBean createDefaultRecord(String path, Integer source) {
        return buildRecord(0, path, source);
    }

    public static QRCodeDbBean createPhoneRecord(String path, Integer source) {
        return buildRecord(1, path, source);
    }

    public static QRCodeDbBean createDocumentRecord(String path, Integer source) {
        return buildRecord(4, path, source);
    }

    /**
     * The argument of the create methods (the decoded text, or the picture of a document) is
     * stored as both path and content.
     */
    private static QRCodeDbBean buildRecord(Integer type, String result, Integer source) {
        QRCodeDbBean record = new QRCodeDbBean();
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
    public static QRCodeDbBean createOcrRecord(String path, String result, String name, Integer source) {
        QRCodeDbBean record = new QRCodeDbBean();
        record.setType(9);
        record.setContent(result);
        record.setPath(path);
        record.setSource(source);
        record.setTime(new Date().getTime());
        record.setName(name);
        return record;
    }
}
