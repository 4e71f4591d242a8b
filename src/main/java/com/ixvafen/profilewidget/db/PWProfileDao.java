/*
 * Maps PWProfile objects to and from rows of a 41-column SQLite table through the greenDAO
 * AbstractDao base class. The Properties ordinals, the column list in createTable, the 1-based
 * parameter indexes in bindValues and the cursor offsets in both readEntity methods all follow one
 * column order, so a column added, removed or moved must change in every one of them together. On
 * insert, bindValues fills a reused statement from the entity's getters, and updateKeyAfterInsert
 * writes the SQLite row id back into the entity. On load, readKey and readEntity turn a cursor
 * row, read from a caller-given start offset, back into a key or a full object.
 */
package com.ixvafen.profilewidget.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table PWPROFILE.
 */
public class PWProfileDao extends AbstractDao<PWProfile, Long> {

    /**
     * The same name is written out as a literal in createTable and dropTable rather than read from
     * this constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "PWPROFILE";

    /**
     * Properties of entity PWProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset readEntity reads the id from and is one less than its
         * bindValues index, 1. The true flag marks it as the primary key, and "_id" is the column
         * name that Android cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each later property follows the same pattern: its ordinal N is the cursor offset
         * readEntity reads and the column position in createTable, and its bindValues index is N +
         * 1. For example, NAME has ordinal 1 and bind index 2.
         */
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ListOrder = new Property(2, Integer.class, "listOrder", false, "LIST_ORDER");
        public final static Property Color = new Property(3, String.class, "color", false, "COLOR");
        public final static Property RingColor = new Property(4, String.class, "ringColor", false, "RING_COLOR");
        public final static Property Icon = new Property(5, Integer.class, "icon", false, "ICON");
        public final static Property IconString = new Property(6, String.class, "iconString", false, "ICON_STRING");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0 and turned back into Boolean
         * on read, with NULL meaning the value was never set.
         */
        public final static Property ControlVolume = new Property(7, Boolean.class, "controlVolume", false, "CONTROL_VOLUME");
        public final static Property Volume = new Property(8, Integer.class, "volume", false, "VOLUME");
        public final static Property SameVolume = new Property(9, Boolean.class, "sameVolume", false, "SAME_VOLUME");
        public final static Property NotificationVolume = new Property(10, Integer.class, "notificationVolume", false, "NOTIFICATION_VOLUME");
        public final static Property MediaVolume = new Property(11, Integer.class, "mediaVolume", false, "MEDIA_VOLUME");
        public final static Property SystemVolume = new Property(12, Integer.class, "systemVolume", false, "SYSTEM_VOLUME");
        public final static Property AlarmVolume = new Property(13, Integer.class, "alarmVolume", false, "ALARM_VOLUME");
        public final static Property ControlVibration = new Property(14, Boolean.class, "controlVibration", false, "CONTROL_VIBRATION");
        public final static Property Vibration = new Property(15, Boolean.class, "vibration", false, "VIBRATION");
        public final static Property Drawable = new Property(16, Integer.class, "drawable", false, "DRAWABLE");
        public final static Property Ringtone = new Property(17, String.class, "ringtone", false, "RINGTONE");
        public final static Property ControlRingtone = new Property(18, Boolean.class, "controlRingtone", false, "CONTROL_RINGTONE");
        public final static Property NotificationRingtone = new Property(19, String.class, "notificationRingtone", false, "NOTIFICATION_RINGTONE");
        public final static Property ControlNotificationRingtone = new Property(20, Boolean.class, "controlNotificationRingtone", false, "CONTROL_NOTIFICATION_RINGTONE");
        public final static Property ControlWifi = new Property(21, Boolean.class, "controlWifi", false, "CONTROL_WIFI");
        public final static Property Wifi = new Property(22, Boolean.class, "wifi", false, "WIFI");
        public final static Property ControlData = new Property(23, Boolean.class, "controlData", false, "CONTROL_DATA");
        public final static Property Data = new Property(24, Boolean.class, "data", false, "DATA");
        public final static Property ControlBluetooth = new Property(25, Boolean.class, "controlBluetooth", false, "CONTROL_BLUETOOTH");
        public final static Property Bluetooth = new Property(26, Boolean.class, "bluetooth", false, "BLUETOOTH");
        public final static Property ControlScreenTimeout = new Property(27, Boolean.class, "controlScreenTimeout", false, "CONTROL_SCREEN_TIMEOUT");
        public final static Property ScreenTimeout = new Property(28, Integer.class, "screenTimeout", false, "SCREEN_TIMEOUT");
        public final static Property ControlBrightness = new Property(29, Boolean.class, "controlBrightness", false, "CONTROL_BRIGHTNESS");
        public final static Property Brightness = new Property(30, Integer.class, "brightness", false, "BRIGHTNESS");
        public final static Property ControlSync = new Property(31, Boolean.class, "controlSync", false, "CONTROL_SYNC");
        public final static Property Sync = new Property(32, Boolean.class, "sync", false, "SYNC");
        public final static Property ControlAirplaneMode = new Property(33, Boolean.class, "controlAirplaneMode", false, "CONTROL_AIRPLANE_MODE");
        public final static Property AirplaneMode = new Property(34, Boolean.class, "airplaneMode", false, "AIRPLANE_MODE");
        public final static Property ControlRotation = new Property(35, Boolean.class, "controlRotation", false, "CONTROL_ROTATION");
        public final static Property Rotation = new Property(36, Boolean.class, "rotation", false, "ROTATION");
        public final static Property ControlKeyguard = new Property(37, Boolean.class, "controlKeyguard", false, "CONTROL_KEYGUARD");
        public final static Property Keyguard = new Property(38, Boolean.class, "keyguard", false, "KEYGUARD");
        public final static Property ControlWifiAP = new Property(39, Boolean.class, "controlWifiAP", false, "CONTROL_WIFI_AP");
        /**
         * The last ordinal is 40, so a full row has 41 columns and the highest bindValues index is
         * 41.
         */
        public final static Property WifiAP = new Property(40, Boolean.class, "wifiAP", false, "WIFI_AP");
    };


    /**
     * Builds a DAO with no session, so the base class has no DaoSession to work with.
     */
    public PWProfileDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session up to AbstractDao, which keeps it alongside the table configuration.
     */
    public PWProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the SQL well formed whether or not the clause is present. With
        // ifNotExists true, calling this on an existing table does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it an alias of the SQLite rowid, so a row
        // inserted with a NULL id gets a fresh id from SQLite. Every other column has no NOT NULL
        // constraint, which is what lets bindValues leave null fields unbound.
        db.execSQL("CREATE TABLE " + constraint + "'PWPROFILE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'LIST_ORDER' INTEGER," + // 2: listOrder
                "'COLOR' TEXT," + // 3: color
                "'RING_COLOR' TEXT," + // 4: ringColor
                "'ICON' INTEGER," + // 5: icon
                "'ICON_STRING' TEXT," + // 6: iconString
                "'CONTROL_VOLUME' INTEGER," + // 7: controlVolume
                "'VOLUME' INTEGER," + // 8: volume
                "'SAME_VOLUME' INTEGER," + // 9: sameVolume
                "'NOTIFICATION_VOLUME' INTEGER," + // 10: notificationVolume
                "'MEDIA_VOLUME' INTEGER," + // 11: mediaVolume
                "'SYSTEM_VOLUME' INTEGER," + // 12: systemVolume
                "'ALARM_VOLUME' INTEGER," + // 13: alarmVolume
                "'CONTROL_VIBRATION' INTEGER," + // 14: controlVibration
                "'VIBRATION' INTEGER," + // 15: vibration
                "'DRAWABLE' INTEGER," + // 16: drawable
                "'RINGTONE' TEXT," + // 17: ringtone
                "'CONTROL_RINGTONE' INTEGER," + // 18: controlRingtone
                "'NOTIFICATION_RINGTONE' TEXT," + // 19: notificationRingtone
                "'CONTROL_NOTIFICATION_RINGTONE' INTEGER," + // 20: controlNotificationRingtone
                "'CONTROL_WIFI' INTEGER," + // 21: controlWifi
                "'WIFI' INTEGER," + // 22: wifi
                "'CONTROL_DATA' INTEGER," + // 23: controlData
                "'DATA' INTEGER," + // 24: data
                "'CONTROL_BLUETOOTH' INTEGER," + // 25: controlBluetooth
                "'BLUETOOTH' INTEGER," + // 26: bluetooth
                "'CONTROL_SCREEN_TIMEOUT' INTEGER," + // 27: controlScreenTimeout
                "'SCREEN_TIMEOUT' INTEGER," + // 28: screenTimeout
                "'CONTROL_BRIGHTNESS' INTEGER," + // 29: controlBrightness
                "'BRIGHTNESS' INTEGER," + // 30: brightness
                "'CONTROL_SYNC' INTEGER," + // 31: controlSync
                "'SYNC' INTEGER," + // 32: sync
                "'CONTROL_AIRPLANE_MODE' INTEGER," + // 33: controlAirplaneMode
                "'AIRPLANE_MODE' INTEGER," + // 34: airplaneMode
                "'CONTROL_ROTATION' INTEGER," + // 35: controlRotation
                "'ROTATION' INTEGER," + // 36: rotation
                "'CONTROL_KEYGUARD' INTEGER," + // 37: controlKeyguard
                "'KEYGUARD' INTEGER," + // 38: keyguard
                "'CONTROL_WIFI_AP' INTEGER," + // 39: controlWifiAP
                "'WIFI_AP' INTEGER);"); // 40: wifiAP
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLException. With it true, the call does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PWPROFILE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PWProfile entity) {
        // The statement is reused across entities, and every field below is bound only when it is
        // non-null. Without clearing, a null field would keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite assigns a new rowid, which
        // updateKeyAfterInsert then copies into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            // SQLiteStatement parameters are 1-based, so name, whose property ordinal is 1, binds
            // at index 2.
            stmt.bindString(2, name);
        }
 
        Integer listOrder = entity.getListOrder();
        if (listOrder != null) {
            // Integer fields are widened to long for bindLong. For example, a listOrder of 3 is
            // stored as the INTEGER 3.
            stmt.bindLong(3, listOrder);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(4, color);
        }
 
        String ringColor = entity.getRingColor();
        if (ringColor != null) {
            stmt.bindString(5, ringColor);
        }
 
        Integer icon = entity.getIcon();
        if (icon != null) {
            stmt.bindLong(6, icon);
        }
 
        String iconString = entity.getIconString();
        if (iconString != null) {
            stmt.bindString(7, iconString);
        }
 
        Boolean controlVolume = entity.getControlVolume();
        if (controlVolume != null) {
            // Booleans become 1 or 0; for example, controlVolume true binds 1 at index 8, which
            // readEntity later reads back at offset 7.
            stmt.bindLong(8, controlVolume ? 1l: 0l);
        }
 
        Integer volume = entity.getVolume();
        if (volume != null) {
            stmt.bindLong(9, volume);
        }
 
        Boolean sameVolume = entity.getSameVolume();
        if (sameVolume != null) {
            stmt.bindLong(10, sameVolume ? 1l: 0l);
        }
 
        Integer notificationVolume = entity.getNotificationVolume();
        if (notificationVolume != null) {
            // notificationVolume is property ordinal 10, so it binds at index 11. The pattern of
            // ordinal plus one holds for every field here.
            stmt.bindLong(11, notificationVolume);
        }
 
        Integer mediaVolume = entity.getMediaVolume();
        if (mediaVolume != null) {
            stmt.bindLong(12, mediaVolume);
        }
 
        Integer systemVolume = entity.getSystemVolume();
        if (systemVolume != null) {
            stmt.bindLong(13, systemVolume);
        }
 
        Integer alarmVolume = entity.getAlarmVolume();
        if (alarmVolume != null) {
            stmt.bindLong(14, alarmVolume);
        }
 
        Boolean controlVibration = entity.getControlVibration();
        if (controlVibration != null) {
            stmt.bindLong(15, controlVibration ? 1l: 0l);
        }
 
        Boolean vibration = entity.getVibration();
        if (vibration != null) {
            stmt.bindLong(16, vibration ? 1l: 0l);
        }
 
        Integer drawable = entity.getDrawable();
        if (drawable != null) {
            stmt.bindLong(17, drawable);
        }
 
        String ringtone = entity.getRingtone();
        if (ringtone != null) {
            // ringtone is a TEXT column; a null ringtone leaves the column NULL rather than
            // storing an empty string.
            stmt.bindString(18, ringtone);
        }
 
        Boolean controlRingtone = entity.getControlRingtone();
        if (controlRingtone != null) {
            stmt.bindLong(19, controlRingtone ? 1l: 0l);
        }
 
        String notificationRingtone = entity.getNotificationRingtone();
        if (notificationRingtone != null) {
            stmt.bindString(20, notificationRingtone);
        }
 
        Boolean controlNotificationRingtone = entity.getControlNotificationRingtone();
        if (controlNotificationRingtone != null) {
            stmt.bindLong(21, controlNotificationRingtone ? 1l: 0l);
        }
 
        Boolean controlWifi = entity.getControlWifi();
        if (controlWifi != null) {
            stmt.bindLong(22, controlWifi ? 1l: 0l);
        }
 
        Boolean wifi = entity.getWifi();
        if (wifi != null) {
            stmt.bindLong(23, wifi ? 1l: 0l);
        }
 
        Boolean controlData = entity.getControlData();
        if (controlData != null) {
            stmt.bindLong(24, controlData ? 1l: 0l);
        }
 
        Boolean data = entity.getData();
        if (data != null) {
            stmt.bindLong(25, data ? 1l: 0l);
        }
 
        Boolean controlBluetooth = entity.getControlBluetooth();
        if (controlBluetooth != null) {
            stmt.bindLong(26, controlBluetooth ? 1l: 0l);
        }
 
        Boolean bluetooth = entity.getBluetooth();
        if (bluetooth != null) {
            stmt.bindLong(27, bluetooth ? 1l: 0l);
        }
 
        Boolean controlScreenTimeout = entity.getControlScreenTimeout();
        if (controlScreenTimeout != null) {
            stmt.bindLong(28, controlScreenTimeout ? 1l: 0l);
        }
 
        Integer screenTimeout = entity.getScreenTimeout();
        if (screenTimeout != null) {
            // screenTimeout is one of the integer values that sits after a Boolean control flag:
            // the flag binds at 28 and the value at 29.
            stmt.bindLong(29, screenTimeout);
        }
 
        Boolean controlBrightness = entity.getControlBrightness();
        if (controlBrightness != null) {
            stmt.bindLong(30, controlBrightness ? 1l: 0l);
        }
 
        Integer brightness = entity.getBrightness();
        if (brightness != null) {
            stmt.bindLong(31, brightness);
        }
 
        Boolean controlSync = entity.getControlSync();
        if (controlSync != null) {
            // Flag and value are bound independently, so a row can hold controlSync false with
            // sync still set, or the other way round.
            stmt.bindLong(32, controlSync ? 1l: 0l);
        }
 
        Boolean sync = entity.getSync();
        if (sync != null) {
            stmt.bindLong(33, sync ? 1l: 0l);
        }
 
        Boolean controlAirplaneMode = entity.getControlAirplaneMode();
        if (controlAirplaneMode != null) {
            stmt.bindLong(34, controlAirplaneMode ? 1l: 0l);
        }
 
        Boolean airplaneMode = entity.getAirplaneMode();
        if (airplaneMode != null) {
            stmt.bindLong(35, airplaneMode ? 1l: 0l);
        }
 
        Boolean controlRotation = entity.getControlRotation();
        if (controlRotation != null) {
            stmt.bindLong(36, controlRotation ? 1l: 0l);
        }
 
        Boolean rotation = entity.getRotation();
        if (rotation != null) {
            stmt.bindLong(37, rotation ? 1l: 0l);
        }
 
        Boolean controlKeyguard = entity.getControlKeyguard();
        if (controlKeyguard != null) {
            stmt.bindLong(38, controlKeyguard ? 1l: 0l);
        }
 
        Boolean keyguard = entity.getKeyguard();
        if (keyguard != null) {
            stmt.bindLong(39, keyguard ? 1l: 0l);
        }
 
        Boolean controlWifiAP = entity.getControlWifiAP();
        if (controlWifiAP != null) {
            stmt.bindLong(40, controlWifiAP ? 1l: 0l);
        }
 
        Boolean wifiAP = entity.getWifiAP();
        if (wifiAP != null) {
            // The last parameter, 41, matches the last property ordinal, 40, plus one.
            stmt.bindLong(41, wifiAP ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset + 0, without building an entity. A NULL there gives
        // null rather than the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }    

    /** @inheritdoc */
    @Override
    public PWProfile readEntity(Cursor cursor, int offset) {
        // The arguments must follow the parameter order of PWProfile's all-field constructor,
        // which here is the property order. The offset lets the row start later in the cursor, for
        // example after columns of another table.
        PWProfile entity = new PWProfile(
            cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : Integer.valueOf(cursor.getInt(offset + 2)), // listOrder
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // color
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ringColor
            cursor.isNull(offset + 5) ? null : Integer.valueOf(cursor.getInt(offset + 5)), // icon
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // iconString
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // controlVolume
            cursor.isNull(offset + 8) ? null : Integer.valueOf(cursor.getInt(offset + 8)), // volume
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // sameVolume
            cursor.isNull(offset + 10) ? null : Integer.valueOf(cursor.getInt(offset + 10)), // notificationVolume
            cursor.isNull(offset + 11) ? null : Integer.valueOf(cursor.getInt(offset + 11)), // mediaVolume
            cursor.isNull(offset + 12) ? null : Integer.valueOf(cursor.getInt(offset + 12)), // systemVolume
            cursor.isNull(offset + 13) ? null : Integer.valueOf(cursor.getInt(offset + 13)), // alarmVolume
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // controlVibration
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // vibration
            cursor.isNull(offset + 16) ? null : Integer.valueOf(cursor.getInt(offset + 16)), // drawable
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // ringtone
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // controlRingtone
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // notificationRingtone
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // controlNotificationRingtone
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // controlWifi
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // wifi
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // controlData
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // data
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // controlBluetooth
            cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0, // bluetooth
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // controlScreenTimeout
            cursor.isNull(offset + 28) ? null : Integer.valueOf(cursor.getInt(offset + 28)), // screenTimeout
            cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0, // controlBrightness
            cursor.isNull(offset + 30) ? null : Integer.valueOf(cursor.getInt(offset + 30)), // brightness
            cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0, // controlSync
            cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0, // sync
            cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0, // controlAirplaneMode
            cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0, // airplaneMode
            cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0, // controlRotation
            cursor.isNull(offset + 36) ? null : cursor.getShort(offset + 36) != 0, // rotation
            cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0, // controlKeyguard
            cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0, // keyguard
            cursor.isNull(offset + 39) ? null : cursor.getShort(offset + 39) != 0, // controlWifiAP
            cursor.isNull(offset + 40) ? null : cursor.getShort(offset + 40) != 0 // wifiAP
        );
        // Returns a new object each time; any reuse or caching of entities is up to the
        // AbstractDao caller.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PWProfile entity, int offset) {
        // Overwrites all 41 fields of an existing object from the row, setting a field to null
        // where the column is NULL, so no earlier value survives a reload.
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setListOrder(cursor.isNull(offset + 2) ? null : Integer.valueOf(cursor.getInt(offset + 2)));
        entity.setColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRingColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIcon(cursor.isNull(offset + 5) ? null : Integer.valueOf(cursor.getInt(offset + 5)));
        entity.setIconString(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Uses the same conversion as the constructor form: NULL becomes null, and a nonzero value
        // becomes true.
        entity.setControlVolume(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setVolume(cursor.isNull(offset + 8) ? null : Integer.valueOf(cursor.getInt(offset + 8)));
        entity.setSameVolume(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setNotificationVolume(cursor.isNull(offset + 10) ? null : Integer.valueOf(cursor.getInt(offset + 10)));
        entity.setMediaVolume(cursor.isNull(offset + 11) ? null : Integer.valueOf(cursor.getInt(offset + 11)));
        entity.setSystemVolume(cursor.isNull(offset + 12) ? null : Integer.valueOf(cursor.getInt(offset + 12)));
        entity.setAlarmVolume(cursor.isNull(offset + 13) ? null : Integer.valueOf(cursor.getInt(offset + 13)));
        entity.setControlVibration(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setVibration(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setDrawable(cursor.isNull(offset + 16) ? null : Integer.valueOf(cursor.getInt(offset + 16)));
        entity.setRingtone(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setControlRingtone(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setNotificationRingtone(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setControlNotificationRingtone(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setControlWifi(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setWifi(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setControlData(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setData(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setControlBluetooth(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setBluetooth(cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0);
        entity.setControlScreenTimeout(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        // screenTimeout and brightness are the only integer values among offsets 21 to 40; the
        // rest of that range is read as Booleans.
        entity.setScreenTimeout(cursor.isNull(offset + 28) ? null : Integer.valueOf(cursor.getInt(offset + 28)));
        entity.setControlBrightness(cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0);
        entity.setBrightness(cursor.isNull(offset + 30) ? null : Integer.valueOf(cursor.getInt(offset + 30)));
        entity.setControlSync(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setSync(cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0);
        entity.setControlAirplaneMode(cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0);
        entity.setAirplaneMode(cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0);
        entity.setControlRotation(cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0);
        entity.setRotation(cursor.isNull(offset + 36) ? null : cursor.getShort(offset + 36) != 0);
        entity.setControlKeyguard(cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0);
        entity.setKeyguard(cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0);
        entity.setControlWifiAP(cursor.isNull(offset + 39) ? null : cursor.getShort(offset + 39) != 0);
        // Offset 40 is the last column, and it matches bind index 41 in bindValues.
        entity.setWifiAP(cursor.isNull(offset + 40) ? null : cursor.getShort(offset + 40) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PWProfile entity, long rowId) {
        // Because _id is an alias of the rowid, the rowId returned by the insert is the entity's
        // new primary key. Storing it here lets a later update or delete find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PWProfile entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet,
        // since its id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to run UPDATE statements for this table, which use the
        // id from getKey to find the row.
        return true;
    }
    
}
