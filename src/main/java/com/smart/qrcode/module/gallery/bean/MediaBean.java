package com.smart.qrcode.module.gallery.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：媒体数据点节信息
 *
 */
public class MediaBean implements Parcelable {
    /**
     * Rebuilds a MediaBean by reading the fields in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<MediaBean> CREATOR = new Parcelable.Creator<MediaBean>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * writeToParcel.
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public MediaBean createFromParcel(Parcel source) {
            return new MediaBean(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };

    /*日期*/
    public long date;
    /*唯一标示*/
    public int id;
    /**
     * 图片的唯一标示
     */
    public Uri uri;
    /**
     * 图片旋转角度
     */
    public int degree = 0;
    /**
     * 照片的宽
     */
    public int width = 0;
    /**
     * 照片的高
     */
    public int height = 0;
    /**
     * 图片类型
     */
    public int type = 0;
    /**
     * 图片路径
     */
    public String path;
    /**
     * video时长
     */
    public long duration;
    /**
     * 判断video是否有声音存在
     */
    public boolean hasAudio;
    /**
     * Leaves uri and path null and all numbers 0.
     */
    public MediaBean() {

    }

    /**
     * @param in 反序列化源
     */
    public MediaBean(Parcel in) {
        // The read order must match writeToParcel exactly: id, uri, degree, date, width, height,
        // type, path, duration, hasAudio. Changing one side alone shifts every later field.
        id = in.readInt();
        String sUri = in.readString();
        // A null uri travels as a null string and comes back null.
        uri = sUri == null ? null : Uri.parse(sUri);
        degree = in.readInt();
        date = in.readLong();
        width = in.readInt();
        height = in.readInt();
        type = in.readInt();
        path = in.readString();
        duration = in.readLong();
        // The boolean is sent as an int; only 1 reads back as true.
        hasAudio = in.readInt() == 1;
    }

    /**
     * @return 描述内容的部分
     */
    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written.
        return 0;
    }

    /**
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(uri == null ? null : uri.toString());
        dest.writeInt(degree);
        dest.writeLong(date);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeLong(duration);
        // Written as 1 or 0 to match the readInt check on the reading side.
        dest.writeInt(hasAudio ? 1 : 0);
    }

    /**
     * 通过接口Parcelable的内容
     *
     * @return MediaBean信息的描述
     */
    @Override
    public String toString() {
        return "MediaBean{" +
                "date=" + date +
                ", id=" + id +
                ", uri=" + uri +
                ", degree=" + degree +
                ", width=" + width +
                ", height=" + height +
                ", type=" + type +
                ", path=" + path +
                ", duration='" + duration +
                ", hasAudio='" + hasAudio + '\'' +
                '}';
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * <p/>
     * The {@code equals} method implements an equivalence relation
     * on non-null object references:
     * <ul>
     * <li>It is <i>reflexive</i>: for any non-null reference value
     * {@code x}, {@code x.equals(x)} should return
     * {@code true}.
     * <li>It is <i>symmetric</i>: for any non-null reference values
     * {@code x} and {@code y}, {@code x.equals(y)}
     * should return {@code true} if and only if
     * {@code y.equals(x)} returns {@code true}.
     * <li>It is <i>transitive</i>: for any non-null reference values
     * {@code x}, {@code y}, and {@code z}, if
     * {@code x.equals(y)} returns {@code true} and
     * {@code y.equals(z)} returns {@code true}, then
     * {@code x.equals(z)} should return {@code true}.
     * <li>It is <i>consistent</i>: for any non-null reference values
     * {@code x} and {@code y}, multiple invocations of
     * {@code x.equals(y)} consistently return {@code true}
     * or consistently return {@code false}, provided no
     * information used in {@code equals} comparisons on the
     * objects is modified.
     * <li>For any non-null reference value {@code x},
     * {@code x.equals(null)} should return {@code false}.
     * </ul>
     * <p/>
     * The {@code equals} method for class {@code Object} implements
     * the most discriminating possible equivalence relation on objects;
     * that is, for any non-null reference values {@code x} and
     * {@code y}, this method returns {@code true} if and only
     * if {@code x} and {@code y} refer to the same object
     * ({@code x == y} has the value {@code true}).
     * <p/>
     * Note that it is generally necessary to override the {@code hashCode}
     * method whenever this method is overridden, so as to maintain the
     * general contract for the {@code hashCode} method, which states
     * that equal objects must have equal hash codes.
     *
     * @param obj the reference object with which to compare.
     * @return {@code true} if this object is the same as the obj
     * argument; {@code false} otherwise.
     * @see #hashCode()
     * @see java.util.HashMap
     */
    @Override
    public boolean equals(Object obj) {
        // Equality depends only on uri, so beans with the same uri but different id or path are
        // equal, and two beans with null uri are equal. PhotoAdapter counts selections this way.
        if (obj == null) return false;

        if (!(obj instanceof MediaBean)) return false;

        MediaBean pb = (MediaBean) obj;

        if (this.uri == null) {
            return pb.uri == null;
        } else {
            return uri.equals(pb.uri);
        }
    }
}
