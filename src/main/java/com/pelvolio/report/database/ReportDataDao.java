/*
 * Maps ReportData to the REPORT_DATA table for greenDAO. createTable defines the two columns,
 * bindValues fills insert or update statements from an entity, and the read methods rebuild
 * entities from a cursor. Properties ordinals 0–1, cursor offsets offset+0..1 and statement
 * indices 1–2 all mean _id then JSON, so any column change has to touch each place.
 */
package com.pelvolio.report.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelvolio.report.database.greendao.ReportDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REPORT_DATA".
 */
public class ReportDataDao extends AbstractDao<ReportData, Long> {

    public static final String TABLENAME = "REPORT_DATA";

    /**
     * Properties of entity ReportData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Json = new Property(1, String.class, "json", false, "JSON");
    }


    public ReportDataDao(DaoConfig config) {
        super(config);
    }

    public ReportDataDao(DaoConfig config, ReportDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"JSON\" TEXT);"); // 1: json
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportData entity) {
        // Clearing first keeps values from a previously bound entity out of the reused statement.
        // A null id is left unbound so SQLite generates it, and a null json is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(2, json);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportData entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(2, json);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ReportData readEntity(Cursor cursor, int offset) {
        ReportData entity = new ReportData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // json
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReportData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(ReportData entity, long rowId) {
        // Copies the generated rowid into the entity, so a freshly inserted event carries its new
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReportData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReportData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO run update statements for this entity.
        return true;
    }

}
