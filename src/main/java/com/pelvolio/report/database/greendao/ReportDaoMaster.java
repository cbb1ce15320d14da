/*
 * Creates and drops both report tables and hands out sessions. The constructor registers the two
 * DAO classes so their configs land in daoConfigMap, and newSession passes that map to a new
 * ReportDaoSession. UpgradeOpenHelper builds the schema on first open and, on any version change,
 * discards the schema and rebuilds it.
 */
package com.pelvolio.report.database.greendao;

import android.content.Context;
import android.util.Log;

import com.pelvolio.report.database.ConfigDataDao;
import com.pelvolio.report.database.ReportDataDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class ReportDaoMaster extends AbstractDaoMaster {
    /**
     * Raising this value makes UpgradeOpenHelper drop and recreate every table, which loses stored
     * configuration and queued events.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ConfigDataDao.createTable(db, ifNotExists);
        ReportDataDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ConfigDataDao.dropTable(db, ifExists);
        ReportDataDao.dropTable(db, ifExists);
    }

    public ReportDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ConfigDataDao.class);
        registerDaoClass(ReportDataDao.class);
    }

    public ReportDaoSession newSession() {
        // Session scope caches loaded entities per session, so repeated loads of one key return
        // the same object.
        return new ReportDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public ReportDaoSession newSession(IdentityScopeType type) {
        return new ReportDaoSession(db, type, daoConfigMap);
    }

    /**
     * 建表; 升级时删掉所有表重建
     */
    public static class UpgradeOpenHelper extends DatabaseOpenHelper {
        public UpgradeOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because a fresh database has no tables, so a leftover table would
            // surface as an error rather than be skipped.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS tolerates tables missing from the old schema, and onCreate then rebuilds
            // them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
