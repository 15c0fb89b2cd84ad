/*
 * Keeps two in-memory CodeSet caches of code and description pairs, one with code 2 (current) and
 * one with code 1 (last). Both are mirrored in a SQLite table whose rows are keyed by device type,
 * table type 2 or 1, and the language from DeviceInfo.getLanguage2(). The constructor leaves both
 * caches empty, and loadFromDatabase refills them for one device type. saveCurrent and saveLast
 * replace a cache and rewrite that slice of the table. getInstance hands out one shared manager.
 */
package cn.valsaro.valsaro.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valsaro.libraries.cache.BaseDbHelper;

import cn.valsaro.libraries.util.DeviceInfo;
import cn.valsaro.valsaro.cache.CodeSet;

import java.util.ArrayList;

public class DeviceCodeManager {

    private static final String TAG = "a";

    private static DeviceCodeDbHelper dbHelper;
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DeviceCodeManager instance;
    private CodeSet currentCache;
    private CodeSet lastCache;

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static DeviceCodeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaFileManager.class) {
                if (instance == null) {
                    instance = new DeviceCodeManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Public, and each new instance replaces the static dbHelper that any existing instance also
     * uses.
     */
    public DeviceCodeManager(Context context) {
        dbHelper = new DeviceCodeDbHelper(context);
        currentCache = new CodeSet();
        currentCache.setCode(2);
        lastCache = new CodeSet();
        lastCache.setCode(1);
    }


    public CodeSet getCurrentCache() {
        return currentCache;
    }

    /**
     * Clears both caches in place, then fills each one from its rows. With no matching rows a
     * cache stays empty but keeps its code. Until this runs, the getters return empty sets.
     */
    public void loadFromDatabase(final int devType) {

        currentCache.clear();
        lastCache.clear();
        Cursor cursor = dbHelper.queryRows(devType, 2, DeviceInfo.getLanguage2());
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Rows come back newest KEY_TIME first, and all rows from one save share one upload
            // time, so the first row's value stands for the whole set.
            final int i = cursor.getColumnIndex(DeviceCodeDbHelper.KEY_CODE_TIME_UPLOAD);
            final long timeUpload = cursor.getLong(i);
            currentCache.setTime(timeUpload);
            // The do-while is safe here because the count check guarantees a first row.
            do {
                final int c = cursor.getInt(cursor.getColumnIndex(DeviceCodeDbHelper.KEY_CODE_CODE));
                final String d = cursor.getString(cursor.getColumnIndex(DeviceCodeDbHelper.KEY_CODE_DESCRIPTION));
                final CodeSet.CodeDesc desc = new CodeSet.CodeDesc(c, d);
                currentCache.addItem(desc);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        // The same steps repeat for the last set, using table type 1.
        cursor = dbHelper.queryRows(devType, 1, DeviceInfo.getLanguage2());
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            final int i = cursor.getColumnIndex(DeviceCodeDbHelper.KEY_CODE_TIME_UPLOAD);
            final long timeUpload = cursor.getLong(i);
            lastCache.setTime(timeUpload);
            do {
                final int c = cursor.getInt(cursor.getColumnIndex(DeviceCodeDbHelper.KEY_CODE_CODE));
                final String d = cursor.getString(cursor.getColumnIndex(DeviceCodeDbHelper.KEY_CODE_DESCRIPTION));
                final CodeSet.CodeDesc desc = new CodeSet.CodeDesc(c, d);
                lastCache.addItem(desc);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Adopts the given cache even when it is null, and in that case leaves the database alone.
     * Otherwise it deletes the rows for this device type, type 2 and language first, so an empty
     * item list leaves that slice empty. Each item then becomes one row carrying the cache's code
     * and upload time.
     */
    public void saveCurrent(CodeSet cache, int devType) {
        currentCache = cache;
        if (currentCache == null) {
            return;
        }
        dbHelper.deleteRows(devType, 2, DeviceInfo.getLanguage2());
        final ArrayList<CodeSet.CodeDesc> items = currentCache.getItems();
        if (items == null || items.size() <= 0) {
            return;
        }
        final int tableType = cache.getCode();
        final long timeUpload = cache.getTime();
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One transaction groups all the inserts into a single commit.
        db.beginTransaction();
        for (CodeSet.CodeDesc item : items) {
            dbHelper.insertRow(devType, tableType, item.getCode(), item.getDesc(), timeUpload, DeviceInfo.getLanguage2());
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public CodeSet getLastCache() {

        return lastCache;
    }

    /**
     * Follows the same replace-then-insert steps as saveCurrent, for rows with table type 1.
     */
    public void saveLast(CodeSet cache, int devType) {
        lastCache = cache;
        lastCache = cache;
        if (lastCache == null) {
            return;
        }
        dbHelper.deleteRows(devType, 1, DeviceInfo.getLanguage2());
        final ArrayList<CodeSet.CodeDesc> items = lastCache.getItems();
        if (items == null || items.size() <= 0) {
            return;
        }
        final int tableType = cache.getCode();
        final long timeUpload = cache.getTime();
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        for (CodeSet.CodeDesc item : items) {
            dbHelper.insertRow(devType, tableType, item.getCode(), item.getDesc(), timeUpload, DeviceInfo.getLanguage2());
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * onCreate and onUpgrade do nothing. The table is created in onOpen with IF NOT EXISTS, so it
     * exists after any open.
     */
    public class DeviceCodeDbHelper extends BaseDbHelper {

        private static final String TABLE_NAME = "device_code_description";

        public static final String KEY_ID = "_id";
        public static final String KEY_CODE_DEVTYPE = "_dev_type";
        public static final String KEY_CODE_TABLETYPE = "_table_type";
        public static final String KEY_CODE_CODE = "_code";
        public static final String KEY_CODE_DESCRIPTION = "_description";
        public static final String KEY_CODE_LANGUAGE = "_language";
        public static final String KEY_CODE_TIME_UPLOAD = "_time_upload";
        public static final String KEY_TIME = "_time";

        public DeviceCodeDbHelper(Context context) {
            super(context, TABLE_NAME, null);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            db.execSQL("CREATE TABLE IF NOT EXISTS device_code_description ("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_CODE_DEVTYPE + " INTEGER NOT NULL,"
                    + KEY_CODE_TABLETYPE + " INTEGER NOT NULL,"
                    + KEY_CODE_CODE + " INTEGER NOT NULL,"
                    + KEY_CODE_DESCRIPTION + " TEXT NOT NULL,"
                    + KEY_CODE_LANGUAGE + " TEXT NOT NULL,"
                    + KEY_CODE_TIME_UPLOAD + " INTEGER NOT NULL,"
                    + KEY_TIME + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        public long insertRow(int devType, int tableType, int code, String description, long timeUpload, String language) {
            // KEY_TIME records the insert time in milliseconds, and queryRows orders by it newest
            // first.
            final long currentTime = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put(KEY_CODE_DEVTYPE, devType);
            values.put(KEY_CODE_TABLETYPE, tableType);
            values.put(KEY_CODE_CODE, code);
            values.put(KEY_CODE_DESCRIPTION, description);
            values.put(KEY_CODE_LANGUAGE, language);
            values.put(KEY_CODE_TIME_UPLOAD, timeUpload);
            values.put(KEY_TIME, currentTime);
            return insert(null, values);
        }

        public Cursor queryRows(int devType, int tableType, String language) {
            // All three values are bound as arguments, so a row must match device type, table type
            // and language exactly.
            String where = KEY_CODE_DEVTYPE + " = ? AND " + KEY_CODE_TABLETYPE + " = ? AND " + KEY_CODE_LANGUAGE + " = ?";
            String[] values = new String[]{String.valueOf(devType), String.valueOf(tableType), language};
            return query(new String[]{KEY_CODE_CODE, KEY_CODE_DESCRIPTION, KEY_CODE_TIME_UPLOAD, KEY_CODE_LANGUAGE, KEY_TIME},
                    where, values, null, null, KEY_TIME + " DESC");
        }

        public int deleteRows(int devType, int tableType, String language) {
            String where = KEY_CODE_DEVTYPE + " = ? AND " + KEY_CODE_TABLETYPE + " = ? AND " + KEY_CODE_LANGUAGE + " = ?";
            String[] selectionArgs = new String[]{String.valueOf(devType), String.valueOf(tableType), language};
            // Returns the number of rows removed.
            return delete(where, selectionArgs);
        }
    }
}
