/*
 * Runs three blocking queries on the external images table of the media store and turns the cursor
 * rows into beans: loadBucketImages for one bucket, loadAlbums for one AlbumBean per bucket, and
 * loadImages for all images or those under a directory. Every loader sorts a row by its path into
 * type 1 image, 3 video, 2 gif or 0 other, testing in that order, so a path that passes more than
 * one test gets the first. Each catches any Throwable, prints it, closes the cursor in finally and
 * returns what it had built. On no rows, loadBucketImages and loadAlbums return an empty list
 * while loadImages returns null.
 */
package com.smart.qrcode.module.gallery.controller;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.smart.qrcode.module.gallery.bean.AlbumBean;
import com.smart.qrcode.module.gallery.bean.MediaBean;
import com.smart.qrcode.module.gallery.bean.MediaTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * load images and albums from the media store.
 */
public class MediaLoader {

    /**
     * query image in special bucket.
     */
    public static ArrayList<MediaBean> loadBucketImages(Context context, String bucketId) {
        Cursor cursor = null;
        ArrayList<MediaBean> datas = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // The list is made before the query, so no match or a null cursor gives an empty list;
            // null comes back only if getContentResolver throws.
            datas = new ArrayList<>();
            // Newest taken first; rows with the same date are ordered by ascending _ID, so the
            // order is stable.
            cursor = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION},
                    MediaStore.Images.Media.BUCKET_ID + " = ? ",
                    new String[]{bucketId},
                    MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");

            if (cursor != null && cursor.moveToFirst()) {
                // Indexes are looked up once outside the loop; every column asked for is in the
                // projection.
                final int id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                final int path = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                final int date = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                final int degree = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                do {
                    MediaBean mediaBean = new MediaBean();
                    // The content uri is the table uri with the row id appended, e.g. id 42 gives
                    // EXTERNAL_CONTENT_URI followed by /42.
                    mediaBean.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(id));
                    mediaBean.path = cursor.getString(path);
                    mediaBean.date = cursor.getLong(date);
                    // The orientation is kept as stored here, while loadImages reduces it modulo
                    // 360.
                    mediaBean.degree = cursor.getInt(degree);
                    // The isImage test runs first, so a path it accepts is never checked as video
                    // or gif.
                    if (MediaTypes.isImage(mediaBean.path)) {
                        mediaBean.type = 1;
                    } else if (MediaTypes.isVideo(mediaBean.path)) {
                        mediaBean.type = 3;
                    } else if (MediaTypes.isGif(mediaBean.path)) {
                        mediaBean.type = 2;
                    } else {
                        mediaBean.type = 0;
                    }
                    datas.add(mediaBean);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            // A failure partway through the loop returns the rows already added.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return datas;
    }

    /**
     * load albums.
     */
    public static ArrayList<AlbumBean> loadAlbums(Context context) {
        ArrayList<AlbumBean> beans = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // Every image, newest first; the provider takes no grouping, so the rows are grouped
            // by bucket here: the first row of a bucket is its newest image.
            cursor = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION,
                            MediaStore.Images.Media.BUCKET_ID},
                    null,
                    null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // One album per bucket. The list is empty when no cursor comes back, and null only if
            // an exception occurs before this line.
            beans = new ArrayList<>();
            // Maps a bucket id to its album so later rows of the bucket find it at once; beans
            // keeps first-seen order, so albums come out ordered by their newest image.
            Map<String, AlbumBean> buckets = new HashMap<>();
            if (cursor != null && cursor.moveToFirst()) {
                final int id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                final int path = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                final int date = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                final int degree = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                final int name = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                final int bucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                do {
                    // A later image of a known bucket only adds to its count.
                    AlbumBean album = buckets.get(cursor.getString(bucketId));
                    if (album != null) {
                        album.setCount(album.getCount() + 1);
                        // In a do-while, continue jumps to the moveToNext condition, so the cursor
                        // still advances.
                        continue;
                    }
                    AlbumBean bean = new AlbumBean();
                    // The count starts at 1 for this row; if the path check below skips the row,
                    // this bean is dropped and the bucket's next usable row starts its album
                    // afresh.
                    bean.setCount(1);
                    String albumName = cursor.getString(name);
                    MediaBean mediaBean = new MediaBean();
                    mediaBean.date = cursor.getLong(date);
                    mediaBean.degree = cursor.getInt(degree);
                    mediaBean.path = cursor.getString(path);
                    // A row without a folder in its path makes no album.
                    if (mediaBean.path == null || mediaBean.path.lastIndexOf(File.separator) < 0) continue;
                    // Same type mapping as loadBucketImages.
                    if (MediaTypes.isImage(mediaBean.path)) {
                        mediaBean.type = 1;
                    } else if (MediaTypes.isVideo(mediaBean.path)) {
                        mediaBean.type = 3;
                    } else if (MediaTypes.isGif(mediaBean.path)) {
                        mediaBean.type = 2;
                    } else {
                        mediaBean.type = 0;
                    }
                    mediaBean.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(id));
                    // The parent folder is the path up to its last separator, e.g.
                    // "/storage/emulated/0/DCIM/a.jpg" gives "/storage/emulated/0/DCIM", and
                    // "/a.jpg" gives an empty string.
                    String fatherPath = mediaBean.path.substring(0, mediaBean.path.lastIndexOf(File.separator));
                    // With no display name, the folder path alone is handed to setPathAndName.
                    if (albumName == null) {
                        bean.setPathAndName(fatherPath);
                    } else {
                        bean.setPath(fatherPath);
                        bean.setName(albumName);
                    }
                    // The bucket id is the map key; a HashMap accepts null, so rows with no bucket
                    // id all fall into one album.
                    bean.setBucketId(cursor.getString(bucketId));
                    // The cover is the bucket's newest image, its first row.
                    bean.setCover(mediaBean);
                    buckets.put(bean.getBucketId(), bean);
                    beans.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            // A failure partway through returns the albums built so far, with counts up to that
            // row.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return beans;
    }

    /**
     * load all images, or only those under the given directory.
     */
    public static ArrayList<MediaBean> loadImages(Context context, String dir) {
        Cursor cursor = null;
        ArrayList<MediaBean> datas = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // A null or empty dir queries every image. Otherwise LIKE dir + "/%" matches files in
            // dir and in all its subfolders; a % or _ inside dir is escaped and matches itself.
            cursor = TextUtils.isEmpty(dir) ? resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION,
                            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.WIDTH,
                            MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATA},
                    null, null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC") :
                    resolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION,
                                    MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.WIDTH,
                                    MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATA},
                            MediaStore.Images.Media.DATA + " like ? escape '\\' ",
                            new String[]{dir.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + File.separator + "%"},
                            MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");

            if (cursor != null && cursor.moveToFirst()) {
                // The list is made only once a first row exists, so no match or a null cursor
                // returns null.
                datas = new ArrayList<>();
                final int id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                final int degree = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                final int date = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                final int width = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                final int height = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                final int path = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                do {
                    MediaBean mediaBean = new MediaBean();
                    // Reduces the stored angle modulo 360, e.g. 450 gives 90; Java's % keeps the
                    // sign, so a negative value stays negative.
                    mediaBean.degree = cursor.getInt(degree) % 360;
                    // This loader is the only one that sets id, width and height on the bean.
                    mediaBean.id = cursor.getInt(id);
                    mediaBean.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaBean.id);
                    mediaBean.date = cursor.getLong(date);
                    mediaBean.width = cursor.getInt(width);
                    mediaBean.height = cursor.getInt(height);
                    mediaBean.path = cursor.getString(path);
                    // Same type mapping as the other two loaders.
                    if (MediaTypes.isImage(mediaBean.path)) {
                        mediaBean.type = 1;
                    } else if (MediaTypes.isVideo(mediaBean.path)) {
                        mediaBean.type = 3;
                    } else if (MediaTypes.isGif(mediaBean.path)) {
                        mediaBean.type = 2;
                    } else {
                        mediaBean.type = 0;
                    }
                    datas.add(mediaBean);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            // A failure partway through the loop returns the rows already added, or null if none
            // were.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return datas;
    }
}
