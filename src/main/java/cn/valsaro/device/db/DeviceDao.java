/*
 * Maps Device objects to rows of the DEVICE table for greenDAO. It creates and drops the table,
 * binds an entity's sixteen fields to statement parameters for insert and replace, and reads rows
 * back from a cursor into new or existing entities. The Properties list fixes the column order
 * that binding and reading both depend on: a field with ordinal n is read from cursor column
 * offset + n and bound to parameter n + 1. Booleans are stored as INTEGER 0 or 1 and the float
 * speed as REAL. A unique index on mac_address allows at most one row per MAC, while _id stays the
 * primary key.
 */
package cn.valsaro.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE".
*/
public class DeviceDao extends AbstractDao<Device, Long> {

    /**
     * Used quoted in the SQL below, so the table name keeps its exact case.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal must match the column's position in createTable. For example,
         * MacAddress has ordinal 1, so it is read from offset + 1 and bound to parameter 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MacAddress = new Property(1, String.class, "macAddress", false, "mac_address");
        public final static Property Sn = new Property(2, String.class, "sn", false, "sn");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        /**
         * Primitive fields such as this int have no null value, so their columns are NOT NULL and
         * are always bound.
         */
        public final static Property DeviceType = new Property(4, int.class, "deviceType", false, "device_type");
        public final static Property Password = new Property(5, String.class, "password", false, "password");
        /**
         * Stored as INTEGER; bindValues writes 1 or 0 and readEntity treats any non-zero value as
         * true.
         */
        public final static Property PrivacyStatus = new Property(6, boolean.class, "privacyStatus", false, "privacy_status");
        public final static Property PrivacyUpload = new Property(7, boolean.class, "privacyUpload", false, "privacy_upload");
        public final static Property InsuranceStatus = new Property(8, int.class, "insuranceStatus", false, "insurance_status");
        public final static Property SpeedModeId = new Property(9, String.class, "speedModeId", false, "speed_mode_id");
        /**
         * A long read back with getLong; the helper leaves it unchanged when it is given a connect
         * time of 0.
         */
        public final static Property ConnectTime = new Property(10, long.class, "connectTime", false, "connect_time");
        public final static Property IsDriveGuideDone = new Property(11, boolean.class, "isDriveGuideDone", false, "is_drive_guide_done");
        public final static Property IsDriveTeachDone = new Property(12, boolean.class, "isDriveTeachDone", false, "is_drive_teach_done");
        public final static Property UnlockedMode = new Property(13, int.class, "unlockedMode", false, "unlocked_mode");
        public final static Property IdentifyCode = new Property(14, String.class, "identifyCode", false, "identify_code");
        /**
         * Stored as REAL. It is widened to double by bindDouble and narrowed back by getFloat when
         * read.
         */
        public final static Property SafeModeSpeed = new Property(15, float.class, "safeModeSpeed", false, "safe_mode_speed");
    }


    public DeviceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This is the form used when a DaoSession creates the DAO, so the DAO stays linked to that
     * session.
     */
    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for both the table and the index. For example, ifNotExists =
        // true gives CREATE TABLE IF NOT EXISTS "DEVICE" and CREATE UNIQUE INDEX IF NOT EXISTS, so
        // calling it again on an existing schema is harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Property ordinals. mac_address and every primitive
        // column are NOT NULL. The unique index on mac_address makes a second row with the same
        // MAC fail on plain insert, or replace the old row through insertOrReplace.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mac_address\" TEXT NOT NULL ," + // 1: macAddress
                "\"sn\" TEXT," + // 2: sn
                "\"name\" TEXT," + // 3: name
                "\"device_type\" INTEGER NOT NULL ," + // 4: deviceType
                "\"password\" TEXT," + // 5: password
                "\"privacy_status\" INTEGER NOT NULL ," + // 6: privacyStatus
                "\"privacy_upload\" INTEGER NOT NULL ," + // 7: privacyUpload
                "\"insurance_status\" INTEGER NOT NULL ," + // 8: insuranceStatus
                "\"speed_mode_id\" TEXT," + // 9: speedModeId
                "\"connect_time\" INTEGER NOT NULL ," + // 10: connectTime
                "\"is_drive_guide_done\" INTEGER NOT NULL ," + // 11: isDriveGuideDone
                "\"is_drive_teach_done\" INTEGER NOT NULL ," + // 12: isDriveTeachDone
                "\"unlocked_mode\" INTEGER NOT NULL ," + // 13: unlockedMode
                "\"identify_code\" TEXT," + // 14: identifyCode
                "\"safe_mode_speed\" REAL NOT NULL );"); // 15: safeModeSpeed
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DEVICE_mac_address ON \"DEVICE\"" +
                " (\"mac_address\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    /**
     * Binds all sixteen columns in Property order, with parameter index = ordinal + 1. This
     * version and the SQLiteStatement version below must be changed together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // Compiled statements are reused. Clearing first makes every nullable field that is
        // skipped below bind as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The MAC is bound without a null check; it must be non-null because the column is NOT
        // NULL.
        stmt.bindString(2, entity.getMacAddress());
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(3, sn);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getDeviceType());
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }
        // true becomes 1L and false becomes 0L.
        stmt.bindLong(7, entity.getPrivacyStatus() ? 1L: 0L);
        stmt.bindLong(8, entity.getPrivacyUpload() ? 1L: 0L);
        stmt.bindLong(9, entity.getInsuranceStatus());
 
        String speedModeId = entity.getSpeedModeId();
        if (speedModeId != null) {
            stmt.bindString(10, speedModeId);
        }
        stmt.bindLong(11, entity.getConnectTime());
        stmt.bindLong(12, entity.getIsDriveGuideDone() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsDriveTeachDone() ? 1L: 0L);
        stmt.bindLong(14, entity.getUnlockedMode());
 
        String identifyCode = entity.getIdentifyCode();
        if (identifyCode != null) {
            stmt.bindString(15, identifyCode);
        }
        // The float is widened to double for the REAL column.
        stmt.bindDouble(16, entity.getSafeModeSpeed());
    }

    /**
     * Same mapping as the DatabaseStatement version above, for the Android framework statement
     * type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getMacAddress());
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(3, sn);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getDeviceType());
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }
        stmt.bindLong(7, entity.getPrivacyStatus() ? 1L: 0L);
        stmt.bindLong(8, entity.getPrivacyUpload() ? 1L: 0L);
        stmt.bindLong(9, entity.getInsuranceStatus());
 
        String speedModeId = entity.getSpeedModeId();
        if (speedModeId != null) {
            stmt.bindString(10, speedModeId);
        }
        stmt.bindLong(11, entity.getConnectTime());
        stmt.bindLong(12, entity.getIsDriveGuideDone() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsDriveTeachDone() ? 1L: 0L);
        stmt.bindLong(14, entity.getUnlockedMode());
 
        String identifyCode = entity.getIdentifyCode();
        if (identifyCode != null) {
            stmt.bindString(15, identifyCode);
        }
        stmt.bindDouble(16, entity.getSafeModeSpeed());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the cursor column where this entity's columns start. The id is column
        // offset + 0, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // Arguments follow Device's all-fields constructor in ordinal order. Nullable text columns
        // are checked with isNull. NOT NULL columns are read directly, and booleans come from
        // getShort != 0, so a stored 1 gives true.
        Device entity = new Device( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // macAddress
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sn
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // deviceType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // password
            cursor.getShort(offset + 6) != 0, // privacyStatus
            cursor.getShort(offset + 7) != 0, // privacyUpload
            cursor.getInt(offset + 8), // insuranceStatus
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // speedModeId
            cursor.getLong(offset + 10), // connectTime
            cursor.getShort(offset + 11) != 0, // isDriveGuideDone
            cursor.getShort(offset + 12) != 0, // isDriveTeachDone
            cursor.getInt(offset + 13), // unlockedMode
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // identifyCode
            cursor.getFloat(offset + 15) // safeModeSpeed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column offsets
        // as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMacAddress(cursor.getString(offset + 1));
        entity.setSn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceType(cursor.getInt(offset + 4));
        entity.setPassword(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPrivacyStatus(cursor.getShort(offset + 6) != 0);
        entity.setPrivacyUpload(cursor.getShort(offset + 7) != 0);
        entity.setInsuranceStatus(cursor.getInt(offset + 8));
        entity.setSpeedModeId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setConnectTime(cursor.getLong(offset + 10));
        entity.setIsDriveGuideDone(cursor.getShort(offset + 11) != 0);
        entity.setIsDriveTeachDone(cursor.getShort(offset + 12) != 0);
        entity.setUnlockedMode(cursor.getInt(offset + 13));
        entity.setIdentifyCode(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSafeModeSpeed(cursor.getFloat(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        // The rowid SQLite returns after the insert becomes the entity's id, so later updates and
        // deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Device entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Device entity) {
        // Unlike getKey, this expects a non-null entity; false means the entity has not been
        // inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on Device rows, such as the helper's updateInTx.
        return true;
    }
    
}
