/*
 * One row of the scan-history table as greenDAO maps it. The DAO creates the bean with the
 * no-argument constructor, fills it through the setters and reads the getters to bind values. type
 * and source are Integer so that a missing value stays NULL in the column; time is a primitive and
 * is always stored.
 */
package com.smart.qrcode.module.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A scan record (table QRCODE_DB_BEAN). type: 0 text, 1 product/barcode, 2 QR, 3 website,
 * 4 document, 5 contact, 6 phone, 7 email, 8 Wi-Fi, 9 OCR, 10 detection. source: 0 camera,
 * 1 gallery. time: ms since the epoch.
 */
@Entity
public class QRCodeDbBean {
    /**
     * Null until the bean is inserted; the DAO then sets it from the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private Integer type;
    private String content;
    private String path;
    private String name;
    private Integer source;
    private long time;

    /**
     * Required by the DAO's readEntity, which creates the bean empty and then fills it.
     */
    public QRCodeDbBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
