/*
 * Base for table-specific SQLite helpers. Every subclass opens the same database file at the same
 * version and is bound to one table name given at construction. The update, delete, insert and
 * query methods pass that table to SQLiteDatabase and return the library's result. When
 * getReadableDatabase returns null they return -1, or a null cursor for query.
 */
package cn.valsaro.libraries.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public abstract class BaseDbHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    /**
     * 数据库文件名称
     **/
    private static final String DATABASE_NAME = "valsaro";

    /**
     * Set once in the constructor; every update, delete, insert and query below targets only this
     * table.
     */
    protected String tableName;

    public BaseDbHelper(Context context, String tableName, SQLiteDatabase.CursorFactory factory) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);

        // Validation runs after super(), which Java requires to come first; a null or empty name
        // throws before tableName is ever set.
        if (tableName == null || TextUtils.isEmpty(tableName))
            throw new IllegalArgumentException("Table name is invalid!");
        this.tableName = tableName;
    }

    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        // -1 stays as the result only when no database handle comes back; otherwise it is the
        // count of affected rows from SQLiteDatabase.
        int ret = -1;
        SQLiteDatabase deb = getReadableDatabase();
        if (deb != null)
            ret = deb.update(tableName, values, whereClause, whereArgs);
        return ret;
    }

    public int delete(String whereClause, String[] whereArgs) {
        int ret = -1;
        SQLiteDatabase deb = getReadableDatabase();
        if (deb != null)
            ret = deb.delete(tableName, whereClause, whereArgs);
        return ret;
    }

    public long insert(String nullColumnHack, ContentValues values) {
        long ret = -1;
        SQLiteDatabase deb = getReadableDatabase();
        if (deb != null)
            ret = deb.insert(tableName, nullColumnHack, values);
        return ret;
    }

    public Cursor query(String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        // The cursor is returned open; the caller owns it and must close it, as the stores in this
        // package do.
        Cursor ret = null;
        SQLiteDatabase deb = getReadableDatabase();
        if (deb != null)
            ret = deb.query(tableName, columns, selection,
                    selectionArgs, groupBy, having, orderBy);
        return ret;
    }

}
