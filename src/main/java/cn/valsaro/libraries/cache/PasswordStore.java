/*
 * Stores one password value per device serial number in the password table of the shared database
 * and checks submitted passwords against it. A process-wide instance wraps an inner helper that
 * creates the table on open and offers insert, update, delete and lookups by serial, or by serial
 * plus password. savePassword writes the given text unchanged, choosing update or insert after a
 * lookup. verifyPassword hashes its input with MD5 before its lookup, so a check passes only if
 * the saved value was the MD5 hex of the same password.
 */
package cn.valsaro.libraries.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valsaro.libraries.util.Md5Util;

public class PasswordStore
{
    private final static String TAG = "b";
    /**
     * 单例设计模式
     */
    private static PasswordStore instance = null;

    /**
     * 数据库助手类
     */
    private static PasswordDbHelper dbHelper;

    /**
     * 构造查询助手类
     *
     * @param context
     */
    public PasswordStore(Context context)
    {
        // Each construction replaces the static helper that all instances share.
        dbHelper = new PasswordDbHelper(context);
    }

    public static PasswordStore getInstance(Context context)
    {
        // Double-checked creation under the helper's class lock; the helper keeps the first
        // caller's context.
        if (instance == null)
        {
            synchronized (PasswordDbHelper.class)
            {
                if (instance == null)
                    instance = new PasswordStore(context);
            }
        }
        return instance;
    }

    /**
     * 获取指定设备的密码
     * @param deviceSn 设备序列号
     * @return
     */
    public String getPassword(String deviceSn)
    {
        // Rows are ordered by _time descending, so with several rows for one serial the newest
        // insert's value is returned. The result is null when there is no row or no cursor.
        Cursor cursor = dbHelper.queryByDeviceSn(deviceSn);
        String pwd = null;
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            pwd = cursor.getString(cursor.getColumnIndex(PasswordDbHelper.PWD));
        }
        if (cursor != null)
            cursor.close();

        return pwd;
    }

    /**
     * 保存密码的MD5值到数据库中
     * @param pwd
     * @param deviceSn 设备序列号
     * @return
     */
    public boolean savePassword(String pwd, String deviceSn)
    {
        // Any row for the serial means an update with type 0; none means an insert with type 0 and
        // no user id. Returns true in both cases, without checking row counts.
        Cursor cur = dbHelper.queryByDeviceSn(deviceSn);

        if (cur != null && cur.getCount() > 0) {
            dbHelper.updatePassword(deviceSn, pwd, 0);
        } else {
            int type = 0;
            dbHelper.insertPassword(deviceSn, pwd, type, null);
        }
        if (cur != null)
            cur.close();
        return true;
    }

    /**
     * 删除一条密码的MD5数据
     *
     * @param deviceSn 设备序列号
     * @return
     */
    public int deletePassword(String deviceSn)
    {
        return dbHelper.deleteByDeviceSn(deviceSn);
    }

    /**
     * 验证密码的MD5值是不是之前已经保存的值
     *
     * @param deviceSn
     * @param pwd
     * @return true, 密码验证通过, false, 密码验证不通过
     */
    public boolean verifyPassword(String deviceSn, String pwd)
    {
        // The input is hashed here, so callers pass the plain password. A null input hashes to
        // null, which String.valueOf in the query turns into the text "null".
        pwd = Md5Util.md5(pwd);
        Cursor cursor = dbHelper.queryByDeviceSnAndPassword(deviceSn, pwd);
        // 有记录表示密码匹配, 否则密码不匹配或没有记录
        boolean matched = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        return matched;
    }


    /**
     * 根据设备序列号保存密码到数据库
     */
    public class PasswordDbHelper extends BaseDbHelper
    {
        static final String ID = "_id";
        static final String TYPE = "_type";
        static final String PWD = "_pwd";
        static final String DEVICE_SN = "_device_sn";
        static final String USER_ID = "_user_id";
        static final String TIME = "_time";
        static final String TABLE_NAME = "password";

        public PasswordDbHelper(Context context)
        {
            super(context, TABLE_NAME, null);
        }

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
            // Created on every open for the same reason as the legal-status table: both helpers
            // share one file and version, so onCreate runs only for whichever opens it first.
            // _user_id is the one nullable column.
            String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + TYPE + " INTEGER NOT NULL,"
                    + PWD + "  TEXT NOT NULL,"
                    + DEVICE_SN + " TEXT NOT NULL,"
                    + USER_ID + " TEXT,"
                    + TIME + ")";
            db.execSQL(CREATE_TABLE);
        }


        /**
         * 修改已经存在的密码.
         */
        public int updatePassword(String deviceSn, String pwd, int type)
        {
            long time = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            // Only type and password change; serial, user id and _time keep their inserted values,
            // and every row with this serial is rewritten.
            values.put(PasswordDbHelper.TYPE, type);
            values.put(PasswordDbHelper.PWD, pwd);

            return update(values, DEVICE_SN + " = ?", new String[]{deviceSn});
        }

        //保存密码的MD5值
        public long insertPassword(String deviceSn, String pwd, int type, String userId)
        {
            long time = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put(PasswordDbHelper.TYPE, type);
            values.put(PasswordDbHelper.PWD, pwd);
            values.put(PasswordDbHelper.DEVICE_SN, deviceSn);
            values.put(PasswordDbHelper.TIME, time);
            // A null user id is left out of the values, so the column stays NULL.
            if (null != userId)
            {
                values.put(PasswordDbHelper.USER_ID, userId);
            }
            return insert(null, values);
        }

        public Cursor queryByDeviceSn(String deviceSn)
        {
            // A null serial becomes the text "null" through String.valueOf, so the lookup still
            // runs.
            return query(new String[]{ID, TYPE, PWD, DEVICE_SN, USER_ID, TIME},
                    DEVICE_SN + " = ?",
                    new String[]{String.valueOf(deviceSn)},
                    null,
                    null,
                    TIME + " DESC");
        }


        /**
         * 在存在记录的情况下, 判断设备序列号和密码是不是对的.
         * @param
         * @return
         */
        public Cursor queryByDeviceSnAndPassword(String deviceSn, String pwd)
        {
            // Compares stored text exactly, so the saved value must use the same hex case as
            // Md5Util.md5, which produces lowercase.
            return query(new String[]{ID, TYPE, PWD, DEVICE_SN, USER_ID, TIME},
                    DEVICE_SN + " = ? AND " + PWD + " = ?",
                    new String[]{String.valueOf(deviceSn), String.valueOf(pwd)},
                    null,
                    null,
                    TIME + " DESC");
        }

        /**
         * 删除指定设备序列号的数据
         * @return
         */
        public int deleteByDeviceSn(String deviceSn)
        {
            // Returns the number of rows removed, or -1 when no database handle is obtained.
            return delete(DEVICE_SN + " = ?", new String[]{deviceSn});
        }
    }
}
