package com.ixvafen.profilewidget.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs and opens sessions on one database.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to SQLiteOpenHelper; a database stored with another version is upgraded through
     * onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        PWProfileDao.createTable(db, ifNotExists);
        PWCatChargingStateDao.createTable(db, ifNotExists);
        PWEventDao.createTable(db, ifNotExists);
        PWEventInputProfileDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        PWProfileDao.dropTable(db, ifExists);
        PWCatChargingStateDao.dropTable(db, ifExists);
        PWEventDao.dropTable(db, ifExists);
        PWEventInputProfileDao.dropTable(db, ifExists);
    }

    /**
     * Creates all tables when the database file is new; subclasses decide what an upgrade does.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every stored row is lost: the tables are dropped and created empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets one shared DaoConfig in daoConfigMap; DaoSession clones it.
        registerDaoClass(PWProfileDao.class);
        registerDaoClass(PWCatChargingStateDao.class);
        registerDaoClass(PWEventDao.class);
        registerDaoClass(PWEventInputProfileDao.class);
    }

    /** Opens a session whose identity scope keeps one object per row for the session's life. */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
