/*
 * Maps CreateQrDbBean to the CREATE_QR_DB_BEAN table for greenDAO. Five places follow the same
 * field order: id, type, result, resultRaw, time. These are the columns in createTable, the
 * Properties ordinals, the bindValues slots (counted from 1) and the readEntity offsets (counted
 * from 0 plus offset), and they must change together. AbstractDao calls bindValues on insert and
 * update, readEntity when loading rows, and updateKeyAfterInsert after an insert.
 */
package com.smart.qrcode.module.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CREATE_QR_DB_BEAN", written by hand in the form greenDAO 3.2.2 generates.
 */
public class CreateQrDbBeanDao extends AbstractDao<CreateQrDbBean, Long> {

    public static final String TABLENAME = "CREATE_QR_DB_BEAN";

    /**
     * Properties of entity CreateQrDbBean, named as the queries use them.
     */
    public static class Properties {
        /**
         * Each ordinal is the column index that readEntity adds to offset; the id property maps to
         * column _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property result = new Property(2, String.class, "result", false, "RESULT");
        public final static Property resultRaw = new Property(3, String.class, "resultRaw", false, "RESULT_RAW");
        public final static Property time = new Property(4, long.class, "time", false, "TIME");
    }

    public CreateQrDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating the table fails when it already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CREATE_QR_DB_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"RESULT\" TEXT," + // 2: result
                "\"RESULT_RAW\" TEXT," + // 3: resultRaw
                "\"TIME\" INTEGER NOT NULL );"); // 4: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CREATE_QR_DB_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CreateQrDbBean entity) {
        // Compiled statements are reused across rows. Without clearing, a null field would keep
        // the previous row's bound value instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 unbound, meaning NULL, so SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // type and time are primitives, so they are always bound, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getType());
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(3, result);
        }
        String resultRaw = entity.getResultRaw();
        if (resultRaw != null) {
            stmt.bindString(4, resultRaw);
        }
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CreateQrDbBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CreateQrDbBean readEntity(Cursor cursor, int offset) {
        CreateQrDbBean entity = new CreateQrDbBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CreateQrDbBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // TYPE and TIME are NOT NULL columns, so they are read without an isNull check.
        entity.setType(cursor.getInt(offset + 1));
        entity.setResult(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setResultRaw(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(CreateQrDbBean entity, long rowId) {
        // Writing the row id back gives the inserted bean a key, so later update and delete calls
        // can find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CreateQrDbBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CreateQrDbBean entity) {
        // Unlike getKey, this method requires entity to be non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
