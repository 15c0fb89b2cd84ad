/*
 * Maps TrackResultEntity to the SQLite table track_result for greenDAO. Properties gives each
 * field its ordinal and column name. bindValues writes an entity into a prepared statement at
 * ordinal + 1, and readEntity reads a cursor at offset + ordinal, so all three must keep the same
 * column order. Location fields pass through LocationConverter in both directions. After an
 * insert, the new row id is written back into the entity as its key.
 */
package com.valsaro.track.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.valsaro.library.map.location.NBLocation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "track_result".
*/
public class TrackResultEntityDao extends AbstractDao<TrackResultEntity, Long> {

    public static final String TABLENAME = "track_result";

    /**
     * Properties of entity TrackResultEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal that bindValues (as ordinal + 1) and readEntity
         * (as offset + ordinal) depend on; the last argument is the SQL column name, which often
         * differs from the field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "uid");
        public final static Property DeviceSn = new Property(2, String.class, "deviceSn", false, "device_sn");
        public final static Property DurationInSecond = new Property(3, int.class, "durationInSecond", false, "duration");
        public final static Property DistanceInMeters = new Property(4, float.class, "distanceInMeters", false, "mileage");
        public final static Property MaxSpeed = new Property(5, float.class, "maxSpeed", false, "max_speed");
        public final static Property StartTime = new Property(6, long.class, "startTime", false, "start_time");
        public final static Property EndTime = new Property(7, long.class, "endTime", false, "end_time");
        public final static Property Json = new Property(8, String.class, "json", false, "track_points");
        public final static Property Bitmap = new Property(9, byte[].class, "bitmap", false, "map_capture");
        /**
         * Typed as String because the column holds the converter's "lat,lng" text, not an
         * NBLocation.
         */
        public final static Property StartLocation = new Property(10, String.class, "startLocation", false, "start_location");
        public final static Property EndLocation = new Property(11, String.class, "endLocation", false, "end_location");
        public final static Property CoordinateType = new Property(12, int.class, "coordinateType", false, "coordinateType");
        public final static Property CountryCode = new Property(13, String.class, "countryCode", false, "countryCode");
        public final static Property VehicleType = new Property(14, int.class, "vehicleType", false, "vehicle_type");
    }

    /**
     * One converter for each location column; both are used by the bind and read methods below.
     */
    private final TrackResultEntity.LocationConverter startLocationConverter = new TrackResultEntity.LocationConverter();
    private final TrackResultEntity.LocationConverter endLocationConverter = new TrackResultEntity.LocationConverter();

    /**
     * Creates a DAO with no session; DaoSession uses the other constructor.
     */
    public TrackResultEntityDao(DaoConfig config) {
        super(config);
    }
    
    public TrackResultEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same optional IF NOT EXISTS clause is applied to both the table and its index, so a
        // repeated call with true changes nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Nullable TEXT and BLOB columns match the fields that bindValues may leave unbound, and
        // every primitive field has a NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"track_result\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"uid\" TEXT," + // 1: uid
                "\"device_sn\" TEXT," + // 2: deviceSn
                "\"duration\" INTEGER NOT NULL ," + // 3: durationInSecond
                "\"mileage\" REAL NOT NULL ," + // 4: distanceInMeters
                "\"max_speed\" REAL NOT NULL ," + // 5: maxSpeed
                "\"start_time\" INTEGER NOT NULL ," + // 6: startTime
                "\"end_time\" INTEGER NOT NULL ," + // 7: endTime
                "\"track_points\" TEXT," + // 8: json
                "\"map_capture\" BLOB," + // 9: bitmap
                "\"start_location\" TEXT," + // 10: startLocation
                "\"end_location\" TEXT," + // 11: endLocation
                "\"coordinateType\" INTEGER NOT NULL ," + // 12: coordinateType
                "\"countryCode\" TEXT," + // 13: countryCode
                "\"vehicle_type\" INTEGER NOT NULL );"); // 14: vehicleType
        // Named IDX_track_result__id, so a second index on this table needs a different name.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_track_result__id ON \"track_result\"" +
                " (\"_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"track_result\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings runs first because greenDAO reuses statements: a null field skips its bind,
     * and without the clear it would keep the previous entity's value instead of becoming NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TrackResultEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unset id is left NULL so that AUTOINCREMENT assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String deviceSn = entity.getDeviceSn();
        if (deviceSn != null) {
            stmt.bindString(3, deviceSn);
        }
        stmt.bindLong(4, entity.getDurationInSecond());
        // The float is widened to double for the REAL column, so 12.3f is stored as about
        // 12.300000190734863, not exactly 12.3.
        stmt.bindDouble(5, entity.getDistanceInMeters());
        stmt.bindDouble(6, entity.getMaxSpeed());
        stmt.bindLong(7, entity.getStartTime());
        stmt.bindLong(8, entity.getEndTime());
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(9, json);
        }
 
        byte[] bitmap = entity.getBitmap();
        if (bitmap != null) {
            stmt.bindBlob(10, bitmap);
        }
 
        NBLocation startLocation = entity.getStartLocation();
        if (startLocation != null) {
            // The stored text is whatever LocationConverter writes, for example
            // "31.230416,121.473701".
            stmt.bindString(11, startLocationConverter.convertToDatabaseValue(startLocation));
        }
 
        NBLocation endLocation = entity.getEndLocation();
        if (endLocation != null) {
            stmt.bindString(12, endLocationConverter.convertToDatabaseValue(endLocation));
        }
        // Primitive fields are always bound, so an unset value is stored as 0 and is not NULL.
        stmt.bindLong(13, entity.getCoordinateType());
 
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(14, countryCode);
        }
        stmt.bindLong(15, entity.getVehicleType());
    }

    /**
     * Same binding as the DatabaseStatement version for the framework's SQLiteStatement; any
     * column change must be made in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TrackResultEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String deviceSn = entity.getDeviceSn();
        if (deviceSn != null) {
            stmt.bindString(3, deviceSn);
        }
        stmt.bindLong(4, entity.getDurationInSecond());
        stmt.bindDouble(5, entity.getDistanceInMeters());
        stmt.bindDouble(6, entity.getMaxSpeed());
        stmt.bindLong(7, entity.getStartTime());
        stmt.bindLong(8, entity.getEndTime());
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(9, json);
        }
 
        byte[] bitmap = entity.getBitmap();
        if (bitmap != null) {
            stmt.bindBlob(10, bitmap);
        }
 
        NBLocation startLocation = entity.getStartLocation();
        if (startLocation != null) {
            stmt.bindString(11, startLocationConverter.convertToDatabaseValue(startLocation));
        }
 
        NBLocation endLocation = entity.getEndLocation();
        if (endLocation != null) {
            stmt.bindString(12, endLocationConverter.convertToDatabaseValue(endLocation));
        }
        stmt.bindLong(13, entity.getCoordinateType());
 
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(14, countryCode);
        }
        stmt.bindLong(15, entity.getVehicleType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at ordinal 0, so a NULL _id reads as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TrackResultEntity readEntity(Cursor cursor, int offset) {
        // Each argument's position must match both the 15-argument constructor and the column
        // ordinals. Nullable columns are checked with isNull first, and a NULL location column
        // becomes a null field without calling the converter.
        TrackResultEntity entity = new TrackResultEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceSn
            cursor.getInt(offset + 3), // durationInSecond
            cursor.getFloat(offset + 4), // distanceInMeters
            cursor.getFloat(offset + 5), // maxSpeed
            cursor.getLong(offset + 6), // startTime
            cursor.getLong(offset + 7), // endTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // json
            cursor.isNull(offset + 9) ? null : cursor.getBlob(offset + 9), // bitmap
            cursor.isNull(offset + 10) ? null : startLocationConverter.convertToEntityProperty(cursor.getString(offset + 10)), // startLocation
            cursor.isNull(offset + 11) ? null : endLocationConverter.convertToEntityProperty(cursor.getString(offset + 11)), // endLocation
            cursor.getInt(offset + 12), // coordinateType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // countryCode
            cursor.getInt(offset + 14) // vehicleType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TrackResultEntity entity, int offset) {
        // Refreshes an existing entity in place with the same column order as the
        // constructor-based read, so instances already held stay in use.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceSn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDurationInSecond(cursor.getInt(offset + 3));
        entity.setDistanceInMeters(cursor.getFloat(offset + 4));
        entity.setMaxSpeed(cursor.getFloat(offset + 5));
        entity.setStartTime(cursor.getLong(offset + 6));
        entity.setEndTime(cursor.getLong(offset + 7));
        entity.setJson(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBitmap(cursor.isNull(offset + 9) ? null : cursor.getBlob(offset + 9));
        entity.setStartLocation(cursor.isNull(offset + 10) ? null : startLocationConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setEndLocation(cursor.isNull(offset + 11) ? null : endLocationConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setCoordinateType(cursor.getInt(offset + 12));
        entity.setCountryCode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVehicleType(cursor.getInt(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TrackResultEntity entity, long rowId) {
        // The SQLite rowid equals _id because _id is an INTEGER PRIMARY KEY, so the entity gets
        // the same key that the insert returns.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TrackResultEntity entity) {
        // Null-safe, unlike hasKey, which dereferences the entity directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TrackResultEntity entity) {
        // An entity that has not been inserted has a null id and therefore no key.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh to be used on these entities.
        return true;
    }
    
}
