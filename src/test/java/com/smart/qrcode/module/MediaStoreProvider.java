/*
 * register installs the provider through Robolectric under the media authority, so content
 * resolver calls to that authority during a test reach this instance; the test keeps the instance
 * so it can read rows(). All data sits in one images table of a database that onCreate creates in
 * memory, so it lasts only as long as the provider. insert, query, delete and update all work on
 * that table whatever uri they are given.
 */
package com.smart.qrcode.module;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's part in tests: a media store for the {@code media} authority, kept in SQLite as the
 * device's is. Inserted images get their bucket from their folder; as the device's provider does,
 * queries wrap the selection in parentheses and refuse one that reaches outside them.
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    public static MediaStoreProvider register() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, datetaken INTEGER,"
                + " orientation INTEGER DEFAULT 0, width INTEGER, height INTEGER, bucket_id TEXT,"
                + " bucket_display_name TEXT, mime_type TEXT, title TEXT, _display_name TEXT, _size INTEGER,"
                + " latitude REAL, longitude REAL)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.Images.Media.DATA);
        // DATA must hold a path that has a folder. The bucket id is the hash of the parent path in
        // lower case, as a string: /x/Pictures/QRCode/a.jpg gets the hash of /x/pictures/qrcode,
        // so all files in one folder share a bucket.
        values.put(MediaStore.Images.Media.BUCKET_ID,
                String.valueOf(new File(path).getParent().toLowerCase().hashCode()));
        // The new row id is appended to the given uri; a failed insert throws instead of returning
        // -1.
        return ContentUris.withAppendedId(uri, db.insertOrThrow("images", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        builder.setStrict(true);
        if (uri.getPathSegments().size() > 3) {
            builder.appendWhere("_id=" + ContentUris.parseId(uri));
        }
        return builder.query(db, projection, selection, args, null, null, order);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // The path from the first matching row is opened read-only whatever mode asks for;
            // when no row matches, FileNotFoundException is thrown.
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** Rows of images, in insertion order. */
    public Cursor rows() {
        // AUTOINCREMENT ids only grow, so sorting by _id gives insertion order.
        return db.query("images", null, null, null, null, null, "_id");
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("images", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, selection, args);
    }
}
