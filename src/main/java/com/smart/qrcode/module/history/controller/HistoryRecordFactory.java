package com.smart.qrcode.module.history.controller;

import com.smart.qrcode.module.db.QRCodeDbBean;

import java.util.Date;

/**
 * Builds QRCodeDbBean records stamped with the current time. The method names give the type codes:
 * 0 website, 1 text, 3 phone, 4 email. createRecord uses 9.
 */
public class HistoryRecordFactory {

    public static com.smart.qrcode.module.db.QRCodeDbBean createPhone(String path, Integer source) {
        com.smart.qrcode.module.db.QRCodeDbBean record = buildRecord(3, path, source);
        return record;
    }

    public static com.smart.qrcode.module.db.QRCodeDbBean createWebsite(String path, Integer source) {
        com.smart.qrcode.module.db.QRCodeDbBean record = buildRecord(0, path, source);
        return record;
    }

    public static com.smart.qrcode.module.db.QRCodeDbBean createText(String path, Integer source) {
        com.smart.qrcode.module.db.QRCodeDbBean record = buildRecord(1, path, source);
        return record;
    }

    public static com.smart.qrcode.module.db.QRCodeDbBean createEmail(String path, Integer source) {
        com.smart.qrcode.module.db.QRCodeDbBean record = buildRecord(4, path, source);
        return record;
    }

    /**
     * The path argument of the create methods is stored as content; the record's path field is
     * left unset.
     */
    private static com.smart.qrcode.module.db.QRCodeDbBean buildRecord(Integer type, String result, Integer source) {
        com.smart.qrcode.module.db.QRCodeDbBean record = new com.smart.qrcode.module.db.QRCodeDbBean();
        record.setType(type);
        record.setContent(result);
        record.setSource(source);
        // The time is in milliseconds since the epoch, the same unit HistoryBean.formatDate
        // expects.
        record.setTime(new Date().getTime());
        return record;
    }

    /**
     * Only this builder sets a name. Its time is taken when the record is built.
     */
    public static com.smart.qrcode.module.db.QRCodeDbBean createRecord(String path, String name, String result, Integer source) {
        com.smart.qrcode.module.db.QRCodeDbBean record = new com.smart.qrcode.module.db.QRCodeDbBean();
        record.setType(9);
        record.setContent(path);
        record.setPath(result);
        record.setSource(source);
        record.setTime(new Date().getTime());
        record.setName(name);
        return record;
    }
}
