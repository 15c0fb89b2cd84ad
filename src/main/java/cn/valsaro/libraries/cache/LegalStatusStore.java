/*
 * Keeps, per Bluetooth MAC and region, whether a device was marked legal, in the device_legal
 * table of the shared database. A process-wide instance wraps an inner helper that creates the
 * table on open and offers insert, update and lookup by MAC plus region. saveLegalStatus stores
 * the flag as 1 or 0 and chooses update or insert after a lookup. isLegal reads the newest
 * matching row back and treats a missing row as not legal.
 */
package cn.valsaro.libraries.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LegalStatusStore
{
    private final static String TAG = "a";
    /**
     * 单例设计模式
     */
    private static LegalStatusStore instance = null;

    /**
     * 数据库助手类
     */
    private static DeviceLegalDbHelper dbHelper;

    /**
     * 构造查询助手类
     *
     * @param context
     */
    public LegalStatusStore(Context context)
    {
        // The helper field is static, so each construction, including a direct call to this public
        // constructor, replaces the helper that every instance shares.
        dbHelper = new DeviceLegalDbHelper(context);
    }

    public static LegalStatusStore getInstance(Context context)
    {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two threads that both saw null from building two stores. The first
        // caller's context is the one the helper keeps.
        if (instance == null)
        {
            synchronized (DeviceLegalDbHelper.class)
            {
                if (instance == null)
                    instance = new LegalStatusStore(context);
            }
        }
        return instance;
    }

    /**
     * 保存合法或不合法状态, 针对区域有效
     *
     * @param type
     * @param bleMac 针对蓝牙设备
     * @param legal
     * @param region
     * @return
     */
    public boolean saveLegalStatus(int type, String bleMac, boolean legal, String region)
    {
        // Upsert by lookup: any row for this MAC and region means update, none means insert. The
        // update rewrites every matching row and leaves _time unchanged. The method returns true
        // whichever branch runs, without checking the row count.
        Cursor cur = dbHelper.queryByMacAndRegion(bleMac, region);
        if (cur != null && cur.getCount() > 0) {
            dbHelper.updateLegalStatus(type, bleMac, legal ? 1 : 0, region);
        } else {
            dbHelper.insertLegalStatus(type, bleMac, legal ? 1 : 0, region);
        }
        if (cur != null)
            cur.close();
        return true;
    }

    /**
     * 到针对的区域来判断蓝牙MAC的合法性
     *
     * @param mac
     * @param region
     * @return
     */
    public boolean isLegal(String mac, String region)
    {
        Cursor cursor = dbHelper.queryByMacAndRegion(mac, region);

        // 默认是不合法
        boolean ret = false;
        // 0 stands for not legal, so a missing row or a null cursor leaves the answer false.
        int legal = 0;
        if (cursor != null && cursor.getCount() > 0)
        {
            // Rows come ordered by _time descending, so the first row is the newest insertion for
            // this MAC and region.
            cursor.moveToFirst();
            legal = cursor.getInt(cursor.getColumnIndex(DeviceLegalDbHelper.LEGAL_STATUS));

        }
        if (cursor != null)
            cursor.close();
        ret = (legal != 0);
        return ret;
    }

    public class DeviceLegalDbHelper extends BaseDbHelper
    {
        static final String ID = "_id";
        static final String TYPE = "_type";
        static final String MAC = "_mac";
        static final String LEGAL_STATUS = "_legal_status";
        static final String REGION = "_region";
        static final String TIME = "_time";
        static final String TABLE_NAME = "device_legal";

        public DeviceLegalDbHelper(Context context)
        {
            super(context, TABLE_NAME, null);
        }

        /**
         * Left empty on purpose; the table is created in onOpen instead, and there is no upgrade
         * step at version 1.
         */
        @Override
        public void onCreate(SQLiteDatabase db)
        {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {

        }

        @Override
        public void onOpen(SQLiteDatabase db)
        {
            super.onOpen(db);
            // Every helper opens the same database file at version 1, so onCreate runs only for
            // whichever helper opens it first. Running CREATE TABLE IF NOT EXISTS on each open
            // makes sure this table exists either way. _time has no declared type and holds
            // milliseconds.
            String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + TYPE + " INTEGER NOT NULL,"
                    + MAC + "  TEXT NOT NULL,"
                    + LEGAL_STATUS + " INTEGER NOT NULL,"
                    + REGION + " TEXT NOT NULL,"
                    + TIME + ")";
            db.execSQL(CREATE_TABLE);
        }

        public long insertLegalStatus(int type, String bleMac, int legalStatus, String region)
        {
            // Only inserts stamp _time, so it records when this MAC and region pair was first
            // saved.
            long time = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put(DeviceLegalDbHelper.TYPE, type);
            values.put(DeviceLegalDbHelper.MAC, bleMac);
            values.put(DeviceLegalDbHelper.LEGAL_STATUS, legalStatus);
            values.put(DeviceLegalDbHelper.REGION, region);
            values.put(DeviceLegalDbHelper.TIME, time);

            return insert(null, values);
        }

        public Cursor queryByMacAndRegion(String mac, String region)
        {
            // String.valueOf turns a null MAC or region into the text "null", so the query still
            // runs and only matches rows holding that literal text.
            return query(new String[]{ID, TYPE, MAC, LEGAL_STATUS, REGION, TIME},
                    MAC + " = ? AND " + REGION + " = ?",
                    new String[]{String.valueOf(mac), String.valueOf(region)},
                    null,
                    null,
                    TIME + " DESC");
        }

        public int updateLegalStatus(int type, String mac, int legalStatus, String region)
        {
            ContentValues values = new ContentValues();
            values.put(DeviceLegalDbHelper.TYPE, type);
            values.put(DeviceLegalDbHelper.MAC, mac);
            values.put(DeviceLegalDbHelper.LEGAL_STATUS, legalStatus);
            values.put(DeviceLegalDbHelper.REGION, region);
            return update(values, MAC + " = ? AND " + REGION + " = ?", new String[]{mac, String.valueOf(region)});
        }
    }
}
