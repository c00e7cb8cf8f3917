/*
 * Carries one scan-history entry between screens as a Parcelable: time, type, source, picture
 * path, content and name. It also holds a yyyy-MM-dd date string computed from the time at
 * construction. It is built from raw values or from a QRCodeDbBean, and writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.smart.qrcode.module.history.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.smart.qrcode.module.db.QRCodeDbBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HistoryBean implements Parcelable {

    private String date;        // 历史日期
    private long time;          // 时间戳
    private int type;           // 类型
    private int source;         // 来源：0是拍照，1是gallery
    private String path;        // 图片路径
    private String content;     // 图片路径或内容，和type配合使用
    private String name;

    /**
     * Reads fields in exactly the order writeToParcel writes them. The date is read back from the
     * parcel rather than recomputed.
     */
    protected HistoryBean(Parcel source) {
        date = source.readString();
        time = source.readLong();
        type = source.readInt();
        // The parameter named source hides the field, hence this.source.
        this.source = source.readInt();
        path = source.readString();
        content = source.readString();
        name = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeLong(time);
        dest.writeInt(type);
        dest.writeInt(source);
        dest.writeString(path);
        dest.writeString(content);
        dest.writeString(name);
    }

    /**
     * Android looks up this CREATOR field to rebuild beans and arrays from a Parcel.
     */
    public static final Creator<HistoryBean> CREATOR = new Creator<HistoryBean>() {
        @Override
        public HistoryBean createFromParcel(Parcel source) {
            return parseBean(source);
        }

        @Override
        public HistoryBean[] newArray(int size) {
            return newBeanArray(size);
        }

        public HistoryBean parseBean(Parcel source) {
            return new HistoryBean(source);
        }

        public HistoryBean[] newBeanArray(int size) {
            return new HistoryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public HistoryBean(long time, int type, int source, String path, String content, String name) {
        this.time = time;
        // The date is derived here, so two beans from the same calendar day in the default time
        // zone share one date string.
        this.date = formatDate(time);
        this.type = type;
        this.path = path;
        this.source = source;
        this.content = content;
        this.name = name;
    }

    public HistoryBean(QRCodeDbBean record) {
        this(record.getTime(), record.getType(), record.getSource(), record.getPath(), record.getContent(), record.getName());
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public int getSource() {
        return source;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    /**
     * Keeps only the day and drops the time of day. The Long is unboxed, so a null time throws
     * NullPointerException.
     */
    public static String formatDate(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date(time));
    }
}
