/*
 * Maps the PWCatChargingState entity, which holds only a Long id, to a one-column SQLite table for
 * greenDAO. DaoMaster calls the static createTable and dropTable when the database is built or
 * reset. The greenDAO base class drives the instance methods: it binds an entity's id into insert
 * statements, reads keys and entities back from cursors at a column offset, and writes the rowid
 * SQLite assigns back into the entity after an insert.
 */
package com.ixvafen.profilewidget.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table PWCAT_CHARGING_STATE.
 */
public class PWCatChargingStateDao extends AbstractDao<PWCatChargingState, Long> {

    public static final String TABLENAME = "PWCAT_CHARGING_STATE";

    /**
     * Properties of entity PWCatChargingState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    };


    public PWCatChargingStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, creating a table that already exists does nothing instead of failing;
        // DaoMaster.onCreate passes false because a new database has no tables yet.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid, which is why the rowid returned by an
        // insert can be stored as the entity's id.
        db.execSQL("CREATE TABLE " + constraint + "'PWCAT_CHARGING_STATE' (" +
                "'_id' INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PWCAT_CHARGING_STATE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PWCatChargingState entity) {
        // Clearing first makes a skipped null id go in as SQL NULL rather than a value bound
        // earlier to the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Left unbound when null, so SQLite assigns the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and _id is its first
        // column; a NULL reads as null rather than the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }    

    /** @inheritdoc */
    @Override
    public PWCatChargingState readEntity(Cursor cursor, int offset) {
        PWCatChargingState entity = new PWCatChargingState(
            cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PWCatChargingState entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PWCatChargingState entity, long rowId) {
        // When the entity was inserted with a null id, SQLite chose the rowid, say 5; copying it
        // in lets later updates and deletes of this object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PWCatChargingState entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True tells the base class it may set fields on an existing object, which the
        // setter-based readEntity and updateKeyAfterInsert here depend on.
        return true;
    }
    
}
