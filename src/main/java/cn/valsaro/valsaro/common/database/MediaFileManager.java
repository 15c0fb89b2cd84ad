/*
 * Keeps an in-memory list of NbMediaFile entries that mirrors a SQLite table of media files and
 * their thumbnails. The constructor loads every row once, and from then on the list is the working
 * copy. Lookups scan the list by URL, while addOrUpdate and removeMediaFile change the list and
 * then write the same change to the table. saveToDatabase chooses between update and insert by
 * querying the table for the URL. getInstance hands out one shared instance.
 */
package cn.valsaro.valsaro.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.valsaro.libraries.cache.BaseDbHelper;
import cn.valsaro.libraries.connectivity.entities.NbMediaFile;
import cn.valsaro.libraries.connectivity.entities.NbMediaThumbFile;
import cn.valsaro.tools.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class MediaFileManager {

    private static final String TAG = "b";

    /**
     * volatile, for the double-checked creation in getInstance.
     */
    private static volatile MediaFileManager instance;

    /**
     * Static, and set again by each constructor call.
     */
    private static PtzMediaFileDbHelper dbHelper;

    /**
     * Never null after construction; an empty table yields an empty list.
     */
    private ArrayList<NbMediaFile> mediaFiles;

    /**
     * The first caller's context builds the instance; later contexts are ignored.
     */
    public static MediaFileManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaFileManager.class) {
                if (instance == null) {
                    instance = new MediaFileManager(context);
                }
            }
        }
        return instance;
    }

    public MediaFileManager(Context context) {
        dbHelper = new PtzMediaFileDbHelper(context);
        // loadFromDatabase returns null for an empty table, hence the fallback below.
        mediaFiles = loadFromDatabase();
        if (mediaFiles == null) {
            mediaFiles = new ArrayList<>();
        }
    }

    /**
     * Builds one NbMediaFile per row, in the cursor's order of creation-time text descending. The
     * URL column is not read; each entry is built from directory, name, creation time, size and
     * type.
     */
    private ArrayList<NbMediaFile> loadFromDatabase() {
        Cursor cursor = dbHelper.queryAll();
        ArrayList<NbMediaFile> files = null;
        if (cursor != null && cursor.getCount() > 0) {
            files = new ArrayList<>();
            cursor.moveToFirst();
            do {
                int type = cursor.getInt(cursor.getColumnIndex(PtzMediaFileDbHelper.KEY_FILE_TYPE));
                String directory = cursor.getString(cursor.getColumnIndex(PtzMediaFileDbHelper.KEY_DIRECTORY));
                String name = cursor.getString(cursor.getColumnIndex(PtzMediaFileDbHelper.KEY_NAME));
                String datetime = cursor.getString(cursor.getColumnIndex(PtzMediaFileDbHelper.KEY_CREATE_TIME));
                String localPath = cursor.getString(cursor.getColumnIndex(PtzMediaFileDbHelper.KEY_LOCAL_PATH));
                long size = cursor.getLong(cursor.getColumnIndex(PtzMediaFileDbHelper.KEY_FILE_SIZE));
                // A row with no local path, or with a path whose file is gone, is marked as not
                // local and keeps no path in extra. A stale path is therefore not carried into the
                // list.
                boolean localExsit = false;
                if (localPath != null) {
                    File file = new File(localPath);
                    localExsit = file.exists();
                }

                NbMediaFile mediaFile = new NbMediaFile(directory, name, datetime, size, type, localExsit);

                if (localExsit) {
                    mediaFile.setExtra(localPath);
                }

                // A thumbnail is attached only when a thumb local path is stored, even if the
                // other thumb columns hold values.
                String thumbLocalPath = cursor.getString(cursor.getColumnIndex(PtzMediaFileDbHelper.KEY_THUMB_LOCAL_PATH));
                if (thumbLocalPath != null && !TextUtils.isEmpty(thumbLocalPath)) {
                    String thumbType = cursor.getString(cursor.getColumnIndex(PtzMediaFileDbHelper.KEY_THUMB_TYPE));
                    String thumbMd5 = cursor.getString(cursor.getColumnIndex(PtzMediaFileDbHelper.KEY_THUMB_MD5));
                    int thumbSize = cursor.getInt(cursor.getColumnIndex(PtzMediaFileDbHelper.KEY_THUMB_SIZE));
                    NbMediaThumbFile mediaThumbFile = new NbMediaThumbFile(thumbType, thumbMd5, thumbSize);
                    mediaThumbFile.setLocalPath(thumbLocalPath);
                    mediaFile.setThumb(mediaThumbFile);
                }

                files.add(mediaFile);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // Returns null, not an empty list, when there are no rows.
        return files;
    }


    /**
     * Returns the first entry whose URL equals the argument, or null.
     */
    public NbMediaFile findByUrl(String url) {
        int index = indexOfUrl(url);
        if (index < 0) {
            return null;
        }
        return mediaFiles.get(index);
    }

    /**
     * Returns the live list, so changes made through it directly are not written to the database.
     */
    public ArrayList<NbMediaFile> getMediaFiles() {
        return mediaFiles;
    }

    /**
     * An entry with the same URL is replaced at its position, which keeps the order; a new entry
     * is appended. The entry is then persisted, and null is ignored.
     */
    public void addOrUpdate(NbMediaFile mediaFile) {
        if (mediaFile != null) {
            int index = indexOfUrl(mediaFile.getUrl());
            if (index >= 0) {
                mediaFiles.set(index, mediaFile);
            } else {
                mediaFiles.add(mediaFile);
            }
            saveToDatabase(mediaFile);
        }
    }

    /**
     * Scans the list in order using equals. A null or empty url returns -1 without scanning, so it
     * never matches an entry.
     */
    public int indexOfUrl(String url) {
        if (mediaFiles != null) {
            if (TextUtils.isEmpty(url)) {
                return -1;
            }
            for (int i = 0; i < mediaFiles.size(); i++) {
                if (url.equals(mediaFiles.get(i).getUrl())) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Removes only an entry whose URL is in the list. It first deletes the thumbnail file from
     * disk when a thumb path is set, then removes the list entry and every row with that URL.
     */
    public boolean removeMediaFile(NbMediaFile mediaFile) {
        if (mediaFile == null) {
            return false;
        }
        int index = indexOfUrl(mediaFile.getUrl());
        if (index < 0) {
            return false;
        }
        NbMediaThumbFile mediaThumbFile = mediaFile.getThumb();
        if (mediaThumbFile != null) {
            String thumbLocalPath = mediaThumbFile.getLocalPath();
            if (!TextUtils.isEmpty(thumbLocalPath)) {
                FileUtils.deleteFile(thumbLocalPath);
            }
        }
        mediaFiles.remove(index);
        dbHelper.deleteFile(mediaFile);
        return true;
    }

    /**
     * Rejects null entries and entries without a URL. Any existing row for the URL leads to an
     * update, which rewrites all rows with that URL; otherwise a new row is inserted. Returns true
     * once a write has been issued.
     */
    public boolean saveToDatabase(NbMediaFile mediaFile) {
        if (mediaFile == null || TextUtils.isEmpty(mediaFile.getUrl())) {
            return false;
        }
        Cursor cursor = dbHelper.queryByUrl(mediaFile.getUrl());
        if (cursor != null && cursor.getCount() > 0) {
            dbHelper.updateRow(mediaFile);
        } else {
            dbHelper.insertRow(mediaFile);
        }
        if (cursor != null) {
            cursor.close();
        }
        return true;
    }

    /**
     * A non-static inner class, so it is built through an enclosing manager, as the constructor
     * does.
     */
    public class PtzMediaFileDbHelper extends BaseDbHelper {


        private static final String TABLE_NAME = "ptz_media_file";

        private static final String KEY_ID = "_id";
        private static final String KEY_FILE_TYPE = "_file_type";
        private static final String KEY_URL = "_url";
        private static final String KEY_DIRECTORY = "_directory";
        private static final String KEY_NAME = "_name";
        private static final String KEY_CREATE_TIME = "_create_time";
        private static final String KEY_LOCAL_PATH = "_local_path";
        private static final String KEY_FILE_SIZE = "_file_size";
        private static final String KEY_TIME = "_time";

        public static final String KEY_THUMB_LOCAL_PATH = "_thumb_local_path";
        public static final String KEY_THUMB_TYPE = "_thumb_type";
        public static final String KEY_THUMB_MD5 = "_thumb_md5";
        public static final String KEY_THUMB_SIZE = "_thumb_size";

        public PtzMediaFileDbHelper(Context context) {
            super(context, TABLE_NAME, null);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        /**
         * onCreate is empty, so the table is made sure of here on every open using IF NOT EXISTS.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            db.execSQL("CREATE TABLE IF NOT EXISTS ptz_media_file ("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_FILE_TYPE + " INTEGER NOT NULL,"
                    + KEY_URL + " TEXT NOT NULL,"
                    + KEY_DIRECTORY + " TEXT NOT NULL,"
                    + KEY_NAME + " TEXT NOT NULL,"
                    + KEY_CREATE_TIME + " TEXT NOT NULL,"
                    + KEY_LOCAL_PATH + " TEXT,"
                    + KEY_FILE_SIZE + " INTEGER NOT NULL,"
                    + KEY_THUMB_LOCAL_PATH + " TEXT,"
                    + KEY_THUMB_TYPE + " TEXT,"
                    + KEY_THUMB_MD5 + " TEXT,"
                    + KEY_THUMB_SIZE + " INTEGER,"
                    + KEY_TIME + ")");
        }

        public long insertRow(NbMediaFile mediaFile) {
            if (mediaFile == null) {
                return -1;
            }
            final long currentTime = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put(KEY_FILE_TYPE, mediaFile.getType());
            values.put(KEY_URL, mediaFile.getUrl());
            values.put(KEY_DIRECTORY, mediaFile.getFolder());
            values.put(KEY_NAME, mediaFile.getName());
            values.put(KEY_FILE_SIZE, mediaFile.getSize());
            values.put(KEY_CREATE_TIME, mediaFile.getDate());
            // The local path is written only when set, so otherwise the column stays null.
            if (mediaFile.getExtra() != null) {
                values.put(KEY_LOCAL_PATH, mediaFile.getExtra());
            }
            // Thumb columns are filled only when the entry has a thumbnail.
            NbMediaThumbFile mediaThumbFile = mediaFile.getThumb();
            if (mediaThumbFile != null) {
                values.put(KEY_THUMB_LOCAL_PATH, mediaThumbFile.getLocalPath());
                values.put(KEY_THUMB_TYPE, mediaThumbFile.getType());
                values.put(KEY_THUMB_SIZE, mediaThumbFile.getSize());
                values.put(KEY_THUMB_MD5, mediaThumbFile.getMd5());
            }
            values.put(KEY_TIME, currentTime);
            return insert(null, values);
        }

        /**
         * Orders by the create-time text, so the order follows string comparison of the stored
         * dates.
         */
        public Cursor queryAll() {
            return query(new String[]{KEY_ID, KEY_FILE_TYPE, KEY_DIRECTORY, KEY_NAME, KEY_CREATE_TIME, KEY_LOCAL_PATH, KEY_FILE_SIZE,
                            KEY_THUMB_LOCAL_PATH, KEY_THUMB_TYPE, KEY_THUMB_MD5, KEY_THUMB_SIZE, KEY_TIME},
                    null, null, null, null, KEY_CREATE_TIME + " DESC");
        }

        /**
         * Used only to test whether a row exists for the URL; its columns are not read.
         */
        public Cursor queryByUrl(String url) {
            return query(new String[]{KEY_ID, KEY_FILE_TYPE, KEY_DIRECTORY, KEY_NAME, KEY_CREATE_TIME, KEY_LOCAL_PATH, KEY_FILE_SIZE,
                            KEY_THUMB_LOCAL_PATH, KEY_THUMB_TYPE, KEY_THUMB_MD5, KEY_THUMB_SIZE, KEY_TIME},
                    KEY_URL + " = ?", new String[]{url}, null, null, KEY_TIME + " DESC");
        }

        /**
         * Leaves the URL column alone because it is the match key. A null local path or a missing
         * thumbnail does not clear the stored values; those columns are simply left out of the
         * update.
         */
        public int updateRow(NbMediaFile mediaFile) {
            final long currentTime = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put(KEY_FILE_TYPE, mediaFile.getType());
            values.put(KEY_DIRECTORY, mediaFile.getFolder());
            values.put(KEY_NAME, mediaFile.getName());
            values.put(KEY_FILE_SIZE, mediaFile.getSize());
            values.put(KEY_CREATE_TIME, mediaFile.getDate());
            if (mediaFile.getExtra() != null) {
                values.put(KEY_LOCAL_PATH, mediaFile.getExtra());
            }
            NbMediaThumbFile mediaThumbFile = mediaFile.getThumb();
            if (mediaThumbFile != null) {
                values.put(KEY_THUMB_LOCAL_PATH, mediaThumbFile.getLocalPath());
                values.put(KEY_THUMB_TYPE, mediaThumbFile.getType());
                values.put(KEY_THUMB_SIZE, mediaThumbFile.getSize());
                values.put(KEY_THUMB_MD5, mediaThumbFile.getMd5());
            }
            // Refreshes KEY_TIME, so queryByUrl's newest-first order reflects the last write.
            values.put(KEY_TIME, currentTime);
            return update(values, KEY_URL + " = ?", new String[]{mediaFile.getUrl()});
        }

        public int deleteByUrl(String url) {
            return delete(KEY_URL + " = ?", new String[]{url});
        }

        /**
         * Returns -1 for null entries or entries without a URL, instead of running a delete.
         */
        public int deleteFile(NbMediaFile mediaFile) {
            if (mediaFile == null || TextUtils.isEmpty(mediaFile.getUrl())) {
                return -1;
            }
            return deleteByUrl(mediaFile.getUrl());
        }
    }
}
