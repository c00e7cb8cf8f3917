/*
 * Maps QRCodeDbBean to the QRCODE_DB_BEAN table for greenDAO. Seven places follow the same field
 * order: id, type, content, path, name, source, time. These are the columns in createTable, the
 * Properties ordinals, the bindValues slots (counted from 1) and the readEntity offsets (counted
 * from 0 plus offset), and they must change together. AbstractDao calls bindValues on insert and
 * update, readEntity when loading, and updateKeyAfterInsert after an insert. Every column except
 * TIME may hold NULL, and the reads check for that.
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
 * DAO for table "QRCODE_DB_BEAN", written by hand in the form greenDAO 3.2.2 generates.
 */
public class QRCodeDbBeanDao extends AbstractDao<QRCodeDbBean, Long> {

    public static final String TABLENAME = "QRCODE_DB_BEAN";

    /**
     * Properties of entity QRCodeDbBean, named as the queries use them.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The constant is named qrType while the property name is "type"; queries refer to it as
         * Properties.qrType.
         */
        public final static Property qrType = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property path = new Property(3, String.class, "path", false, "PATH");
        public final static Property name = new Property(4, String.class, "name", false, "NAME");
        public final static Property source = new Property(5, Integer.class, "source", false, "SOURCE");
        public final static Property time = new Property(6, long.class, "time", false, "TIME");
    }

    public QRCodeDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only TIME is NOT NULL; TYPE and SOURCE can be NULL because the entity holds them as
        // Integer.
        db.execSQL("CREATE TABLE " + constraint + "\"QRCODE_DB_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER," + // 1: type
                "\"CONTENT\" TEXT," + // 2: content
                "\"PATH\" TEXT," + // 3: path
                "\"NAME\" TEXT," + // 4: name
                "\"SOURCE\" INTEGER," + // 5: source
                "\"TIME\" INTEGER NOT NULL );"); // 6: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QRCODE_DB_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QRCodeDbBean entity) {
        // Statements are reused across rows, so clearing stops a previous row's value from staying
        // bound in a slot that is skipped below for null.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer type = entity.getType();
        // For the Integer fields type and source, a null value leaves the slot NULL; a non-null
        // value is bound as a long.
        if (type != null) {
            stmt.bindLong(2, type);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        Integer source = entity.getSource();
        if (source != null) {
            stmt.bindLong(6, source);
        }
        // time is a primitive and always bound; a bean whose time was never set stores 0.
        stmt.bindLong(7, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QRCodeDbBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public QRCodeDbBean readEntity(Cursor cursor, int offset) {
        QRCodeDbBean entity = new QRCodeDbBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, QRCodeDbBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // The isNull check keeps a NULL TYPE as null instead of turning it into a number.
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSource(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        // TIME is read without a null check because its column is NOT NULL.
        entity.setTime(cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(QRCodeDbBean entity, long rowId) {
        // Writing the row id back gives the bean a key for later update and delete calls.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(QRCodeDbBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QRCodeDbBean entity) {
        // Unlike getKey, this method requires entity to be non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
