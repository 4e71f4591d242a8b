package com.ixvafen.profilewidget.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table PWEVENT_INPUT_PROFILE.
 */
public class PWEventInputProfileDao extends AbstractDao<PWEventInputProfile, Long> {

    public static final String TABLENAME = "PWEVENT_INPUT_PROFILE";

    /**
     * Properties of entity PWEventInputProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdEvent = new Property(1, Long.class, "idEvent", false, "ID_EVENT");
        public final static Property IdProfile = new Property(2, Long.class, "idProfile", false, "ID_PROFILE");
    };

    /** Handed to every entity this DAO attaches, so PWEventInputProfile can resolve its relations. */
    private DaoSession daoSession;


    public PWEventInputProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PWEVENT_INPUT_PROFILE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID_EVENT' INTEGER," + // 1: idEvent
                "'ID_PROFILE' INTEGER);"); // 2: idProfile
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PWEVENT_INPUT_PROFILE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PWEventInputProfile entity) {
        // Null fields are skipped, so clearing first makes them go in as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long idEvent = entity.getIdEvent();
        if (idEvent != null) {
            stmt.bindLong(2, idEvent);
        }
 
        Long idProfile = entity.getIdProfile();
        if (idProfile != null) {
            stmt.bindLong(3, idProfile);
        }
    }

    @Override
    protected void attachEntity(PWEventInputProfile entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }    

    /** @inheritdoc */
    @Override
    public PWEventInputProfile readEntity(Cursor cursor, int offset) {
        PWEventInputProfile entity = new PWEventInputProfile(
            cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), // id
            cursor.isNull(offset + 1) ? null : Long.valueOf(cursor.getLong(offset + 1)), // idEvent
            cursor.isNull(offset + 2) ? null : Long.valueOf(cursor.getLong(offset + 2)) // idProfile
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PWEventInputProfile entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setIdEvent(cursor.isNull(offset + 1) ? null : Long.valueOf(cursor.getLong(offset + 1)));
        entity.setIdProfile(cursor.isNull(offset + 2) ? null : Long.valueOf(cursor.getLong(offset + 2)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PWEventInputProfile entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PWEventInputProfile entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "inputProfiles" to-many relationship of PWEvent. */
    public List<PWEventInputProfile> _queryPWEvent_InputProfiles(Long idEvent) {
        // The id is bound as a query parameter, not written into the SQL.
        return queryBuilder().where(Properties.IdEvent.eq(idEvent)).list();
    }

}
