/*
 * Maps RSSIWrapper entities to and from the RSSIWRAPPER SQLite table for greenDAO. The column
 * order is fixed by createTable, and the same order is used by the Properties ordinals, the
 * 1-based bind indices in both bindValues overloads and the cursor offsets in readKey and both
 * readEntity methods, so a column change must update all of them together. On insert, a null id is
 * left unbound so SQLite assigns one, and updateKeyAfterInsert then writes that row id back into
 * the entity.
 */
package cn.valsaro.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RSSIWrapperDao extends AbstractDao<RSSIWrapper, Long> {

    public static final String TABLENAME = "RSSIWRAPPER";

    /**
     * Properties of entity RSSIWrapper.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in the table and its cursor offset; the column
         * name "_id" differs from the property name "id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Rssi = new Property(1, int.class, "rssi", false, "rssi");
        public final static Property ThresholdRSSI = new Property(2, double.class, "thresholdRSSI", false, "thresholdRSSI");
        /**
         * Stored as an INTEGER column holding 1 for true and 0 for false.
         */
        public final static Property IsEmpirical = new Property(3,boolean.class,"isEmpirical",false,"isEmpirical");
        public final static Property VehicleType = new Property(4,String.class,"vehicleType",false,"vehicleType");
        public final static Property VehicleSN = new Property(5,String.class,"vehicleSN",false,"vehicleSN");
        /**
         * Boxed Long, so a missing timestamp is written and read back as SQL NULL.
         */
        public final static Property Timestamp = new Property(6,Long.class,"timestamp",false,"timestamp");
        public final static Property ManualDiffRSSI = new Property(7,float.class,"manualDiffRSSI",false,"manualDiffRSSI");
    }

    public RSSIWrapperDao(DaoConfig config) {
        super(config);
    }

    public RSSIWrapperDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same optional IF NOT EXISTS clause goes on both the table and the index, so calling
        // this against an existing schema succeeds only when ifNotExists is true.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RSSIWRAPPER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"rssi\" INTEGER NOT NULL ," + // 1: rssi
                "\"thresholdRSSI\" REAL NOT NULL ," + // 2: thresholdRSSI
                "\"isEmpirical\" INTEGER NOT NULL ," + // 3: isEmpirical
                "\"vehicleType\" TEXT," + // 4: vehicleType
                "\"vehicleSN\" TEXT," + // 5: vehicleSN
                "\"timestamp\" INTEGER," + // 6: timestamp
                "\"manualDiffRSSI\" REAL NOT NULL );"); // 7: manualDiffRSSI
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_RSSIWRAPPER__id"
                + " ON \"RSSIWRAPPER\""
                + " (\"_id\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RSSIWRAPPER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RSSIWrapper entity) {
        // Clearing first sets every parameter to NULL, so the null fields skipped below are stored
        // as NULL instead of keeping a value bound for the previous entity on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving _id unbound inserts NULL, which makes the AUTOINCREMENT key pick the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRssi());
        stmt.bindDouble(3, entity.getThresholdRSSI());
        // Encodes the boolean as 1 or 0 to fit the INTEGER NOT NULL column.
        stmt.bindLong(4,entity.getIsEmpirical()?1: 0);
        String vehicleType = entity.getVehicleType();
        if (vehicleType != null) {
            stmt.bindString(5, vehicleType);
        }
        String vehicleSN = entity.getVehicleSN();
        if (vehicleSN != null) {
            stmt.bindString(6, vehicleSN);
        }
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(7, timestamp);
        }

        // Bind index 8 is the eighth column, manualDiffRSSI; indices here are 1-based while
        // Properties ordinals are 0-based.
        stmt.bindDouble(8,entity.getManualDiffRSSI());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RSSIWrapper entity) {
        // Same bindings as the DatabaseStatement overload but for the platform statement type; the
        // two must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRssi());
        stmt.bindDouble(3, entity.getThresholdRSSI());
        stmt.bindLong(4,entity.getIsEmpirical()?1: 0);
        String vehicleType = entity.getVehicleType();
        if (vehicleType != null) {
            stmt.bindString(5, vehicleType);
        }
        String vehicleSN = entity.getVehicleSN();
        if (vehicleSN != null) {
            stmt.bindString(6, vehicleSN);
        }
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(7, timestamp);
        }

        stmt.bindDouble(8,entity.getManualDiffRSSI());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so offset + 0, and NULL maps to a
        // null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RSSIWrapper readEntity(Cursor cursor, int offset) {
        // Columns are read from offset + 0 through offset + 7, which lets the entity start partway
        // through a wider cursor row; with offset 3, rssi is read from column 4.
        RSSIWrapper entity = new RSSIWrapper( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // rssi
                cursor.getDouble(offset + 2), // thresholdRSSI
                cursor.getShort(offset + 3) != 0,//isEmpirical,
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), //vehicleType
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), //vehicleSN
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), //timestamp
                cursor.getFloat(offset + 7) //manualDiffRSSI
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RSSIWrapper entity, int offset) {
        // Refreshes an existing object in place, using the same offsets and null handling as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRssi(cursor.getInt(offset + 1));
        entity.setThresholdRSSI(cursor.getDouble(offset + 2));
        entity.setIsEmpirical(cursor.getShort(offset + 3) != 0);
        entity.setVehicleType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVehicleSN(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTimestamp(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setManualDiffRSSI(cursor.getFloat(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(RSSIWrapper entity, long rowId) {
        // Because _id is the INTEGER PRIMARY KEY, the rowId returned by the insert is the new _id
        // value.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RSSIWrapper entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RSSIWrapper entity) {
        // Only a non-null id counts as having a key; zero counts.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO write loaded values back into existing entity objects.
        return true;
    }
}
