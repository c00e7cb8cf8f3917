/*
 * Holds one album's cover, photo count, display name, folder path and bucket id for the album
 * list.
 */
package com.smart.qrcode.module.gallery.bean;

/**
 * 描述：相册信息点节信息
 *
 */
public class AlbumBean {
    private MediaBean cover;
    /**
     * Stays 0 until setCount is called; the album row shows it as "(n)".
     */
    private int count = 0;
    private String name;
    private String path;
    /*照片所在文件夹唯一标示*/
    private String bucketId;

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * A path with no slash keeps the whole string as the name, and a path ending in a slash gives
     * an empty name.
     */
    public void setPathAndName(String path) {
        this.path = path;
        int indexStart = this.path.lastIndexOf("/");
        // The name is the last folder without its slash, so "/sdcard/DCIM/Camera" gives "Camera".
        this.name = this.path.substring(indexStart + 1);
    }

    public void setName(String name) {
        this.name = name;
    }

    public MediaBean getCover() {
        return cover;
    }

    public void setCover(MediaBean bean) {
        this.cover = bean;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }
}
