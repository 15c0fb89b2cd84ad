/*
 * Ties schema version 12 to the two DAO classes and creates sessions over a single Database. The
 * constructor registers DeviceDao and RSSIWrapperDao, and each new DaoSession copies their
 * configs. The static create and drop helpers act on those same two tables and are reused by the
 * open helpers. OpenHelper builds the tables on a new database, while DevOpenHelper discards and
 * rebuilds them on upgrade, so their stored rows are lost.
 */
package cn.valsaro.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 12): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to every open helper; raising it makes SQLite's open helper call onUpgrade for
     * existing databases stored at a lower version.
     */
    public static final int SCHEMA_VERSION = 12;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Creation order follows registration order; the two tables are created independently of
        // each other.
        DeviceDao.createTable(db, ifNotExists);
        RSSIWrapperDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DeviceDao.dropTable(db, ifExists);
        RSSIWrapperDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes ifNotExists false because the open helper calls onCreate only when it has
            // just created the database file, so no table can exist yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true so a table absent in the old schema does not abort the
            // upgrade, then onCreate recreates both empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }


    /**
     * Each call opens a new writable database through DevOpenHelper, so a schema upgrade reached
     * this way deletes all stored data; CustomOpenHelper is the migrating alternative.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    /**
     * Registration fills daoConfigMap, which DaoSession reads; a DAO left out here would make the
     * session's config lookup return null.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(RSSIWrapperDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key for the life of the returned session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
