/*
 * Maps PWEvent to the PWEVENT table for greenDAO: a name, two nullable Boolean flags stored as 0
 * or 1, and two Long columns holding row ids of a charging state and an output profile. bindValues
 * writes an entity into statement positions 1 to 6, and both readEntity overloads read the same
 * six columns back in the same order from a cursor offset. The column order in createTable, the
 * Properties ordinals and these methods therefore have to change together. Each entity read or
 * inserted through this DAO is given the session in attachEntity.
 */
package com.ixvafen.profilewidget.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table PWEVENT.
 */
public class PWEventDao extends AbstractDao<PWEvent, Long> {

    public static final String TABLENAME = "PWEVENT";

    /**
     * Properties of entity PWEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 5 are the cursor offsets used in readEntity; the bind positions in
         * bindValues are one higher because SQLite parameters count from 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Active = new Property(2, Boolean.class, "active", false, "ACTIVE");
        public final static Property BatteryLow = new Property(3, Boolean.class, "batteryLow", false, "BATTERY_LOW");
        public final static Property IdChargingState = new Property(4, Long.class, "idChargingState", false, "ID_CHARGING_STATE");
        public final static Property IdOutputProfile = new Property(5, Long.class, "idOutputProfile", false, "ID_OUTPUT_PROFILE");
    };

    /** Handed to every entity this DAO attaches, so PWEvent can resolve its relations. */
    private DaoSession daoSession;


    public PWEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL, so every field except the key may be stored as NULL, matching the
        // null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'PWEVENT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'ACTIVE' INTEGER," + // 2: active
                "'BATTERY_LOW' INTEGER," + // 3: batteryLow
                "'ID_CHARGING_STATE' INTEGER," + // 4: idChargingState
                "'ID_OUTPUT_PROFILE' INTEGER);"); // 5: idOutputProfile
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PWEVENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PWEvent entity) {
        // Null fields are skipped, so clearing first makes them go in as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite picks the rowid and updateKeyAfterInsert copies
            // it into the entity.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // true is stored as 1 and false as 0; reading treats any nonzero value as true, so a
            // stored 2 also reads as true.
            stmt.bindLong(3, active ? 1l: 0l);
        }
 
        Boolean batteryLow = entity.getBatteryLow();
        if (batteryLow != null) {
            stmt.bindLong(4, batteryLow ? 1l: 0l);
        }
 
        Long idChargingState = entity.getIdChargingState();
        if (idChargingState != null) {
            stmt.bindLong(5, idChargingState);
        }
 
        Long idOutputProfile = entity.getIdOutputProfile();
        if (idOutputProfile != null) {
            stmt.bindLong(6, idOutputProfile);
        }
    }

    @Override
    protected void attachEntity(PWEvent entity) {
        super.attachEntity(entity);
        // An entity built with new has no session until it is inserted or loaded through this DAO.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only column 0 is read, so the identity scope can return an object it already holds for
        // this key before a new one is built.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }    

    /** @inheritdoc */
    @Override
    public PWEvent readEntity(Cursor cursor, int offset) {
        // For example, a row (3, 'Night', 1, NULL, 2, 5) becomes a PWEvent with id 3, name
        // "Night", active true, batteryLow null, idChargingState 2 and idOutputProfile 5.
        PWEvent entity = new PWEvent(
            cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // active
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // batteryLow
            cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)), // idChargingState
            cursor.isNull(offset + 5) ? null : Long.valueOf(cursor.getLong(offset + 5)) // idOutputProfile
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PWEvent entity, int offset) {
        // This overload refills an existing object; every field is overwritten, and NULL columns
        // set the field to null rather than keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActive(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setBatteryLow(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setIdChargingState(cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)));
        entity.setIdOutputProfile(cursor.isNull(offset + 5) ? null : Long.valueOf(cursor.getLong(offset + 5)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PWEvent entity, long rowId) {
        // The rowid SQLite chose becomes both the entity's id and the key the base class records.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PWEvent entity) {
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
        // True lets the base class set fields on an existing object, which the setter-based
        // readEntity and updateKeyAfterInsert rely on.
        return true;
    }
    
}
