/*
 * Holds one code the user created, both as a greenDAO row and as a Parcelable. Only the five
 * stored fields (id, type, result, resultRaw, time) go into the table and into a parcel. The
 * per-type content objects are transient and built lazily from result by their getters, so after a
 * parcel round trip or a reload from the database they start out empty and are rebuilt from
 * result. The HistoryBean constructor lets a scan record be handled through this same bean.
 */
package com.smart.qrcode.module.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.smart.qrcode.module.history.bean.HistoryBean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import unnamed.ContactQrBean;
import unnamed.EmailQrBean;
import unnamed.LinkInfo;
import unnamed.PhoneInfo;
import unnamed.TextQrBean;
import unnamed.WifiQrBean;

/**
 * A created code (table CREATE_QR_DB_BEAN). type: 0 website, 1 text, 2 contact, 3 phone, 4 email,
 * 5 Wi-Fi, 6 clipboard. result is the text encoded into the QR code, resultRaw the editor state as
 * JSON, time the creation time in ms. The content objects are made once per bean from result and
 * kept, so the editor reads the same object that was refilled from resultRaw.
 */
@Entity
public class CreateQrDbBean implements Parcelable {
    /**
     * Null until the bean is inserted; the DAO then writes the new row id back. AUTOINCREMENT
     * keeps SQLite from reusing ids of deleted rows.
     */
    @Id(autoincrement = true)
    private Long id;
    private int type;
    private String result;
    private String resultRaw;
    private long time;

    /**
     * Transient fields are neither stored nor parcelled; each stays null until its getter first
     * builds it from result.
     */
    @Transient
    private LinkInfo urlContent;
    @Transient
    private TextQrBean textContent;
    @Transient
    private ContactQrBean contactContent;
    @Transient
    private PhoneInfo phoneContent;
    @Transient
    private EmailQrBean emailContent;
    @Transient
    private WifiQrBean wifiContent;

    public CreateQrDbBean(Long id, int type, String result, String resultRaw, long time) {
        this.id = id;
        this.type = type;
        this.result = result;
        this.resultRaw = resultRaw;
        this.time = time;
    }

    /**
     * time is stamped when the bean is constructed, so a bean made now and saved later keeps this
     * earlier time unless setTime is called.
     */
    public CreateQrDbBean(Long id, int type) {
        this(id, type, null, null, System.currentTimeMillis());
    }

    /**
     * Used by the DAO's readEntity, which then overwrites every field, including the stamped time.
     */
    public CreateQrDbBean() {
        this(null, 0);
    }

    /**
     * A scan record seen as a code: its type code and decoded text, with no editor state.
     */
    public CreateQrDbBean(HistoryBean history) {
        this(null, history.getType(), history.getContent(), null, history.getTime());
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * would misread every later field. readValue keeps a null id as null.
     */
    protected CreateQrDbBean(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        type = in.readInt();
        result = in.readString();
        resultRaw = in.readString();
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used instead of writeLong so that a null id, before insertion, survives
        // the parcel.
        dest.writeValue(id);
        dest.writeInt(type);
        dest.writeString(result);
        dest.writeString(resultRaw);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreateQrDbBean> CREATOR = new Creator<CreateQrDbBean>() {
        @Override
        public CreateQrDbBean createFromParcel(Parcel in) {
            return new CreateQrDbBean(in);
        }

        @Override
        public CreateQrDbBean[] newArray(int size) {
            return new CreateQrDbBean[size];
        }
    };

    /**
     * Built from result on the first call and cached; the other content getters below follow the
     * same pattern, each with its own type.
     */
    public LinkInfo getUrlContent() {
        if (urlContent == null) {
            urlContent = new LinkInfo(result);
        }
        return urlContent;
    }

    public TextQrBean getTextContent() {
        if (textContent == null) {
            textContent = new TextQrBean(result);
        }
        return textContent;
    }

    public ContactQrBean getContactContent() {
        if (contactContent == null) {
            contactContent = new ContactQrBean(result);
        }
        return contactContent;
    }

    public PhoneInfo getPhoneContent() {
        if (phoneContent == null) {
            phoneContent = new PhoneInfo(result);
        }
        return phoneContent;
    }

    public EmailQrBean getEmailContent() {
        if (emailContent == null) {
            emailContent = new EmailQrBean(result);
        }
        return emailContent;
    }

    public WifiQrBean getWifiContent() {
        if (wifiContent == null) {
            wifiContent = new WifiQrBean(result);
        }
        return wifiContent;
    }

    /** The creation day, "yyyy-MM-dd", as the history lists group rows. */
    public String getDate() {
        return HistoryBean.formatDate(time);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getResult() {
        return result;
    }

    /**
     * Content objects already built keep the old text, so set result before any content getter is
     * first called.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public String getResultRaw() {
        return resultRaw;
    }

    public void setResultRaw(String resultRaw) {
        this.resultRaw = resultRaw;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
