/*
 * Holds one DaoSession for the whole process. getInstance returns null until init has run, and
 * each call to init opens a new helper and session that replace the previous ones.
 */
package com.smart.qrcode.module.db;

import com.smart.qrcode.module.AppApplication;

/**
 * The app's one database ("qrcode.db"), opened by {@link #init()} when the application starts.
 */
public class DaoManager {
    private static final String DB_NAME = "qrcode.db";
    private static DaoManager instance;

    private final DaoSession daoSession;

    private DaoManager() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(AppApplication.getAppContext(), DB_NAME);
        // getWritableDb opens the file, creating the tables on first open and recreating them when
        // the schema version changes.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static void init() {
        instance = new DaoManager();
    }

    public static DaoManager getInstance() {
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
