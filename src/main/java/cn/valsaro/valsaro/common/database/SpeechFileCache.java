/*
 * Keeps an in-memory list of downloaded speech files backed by a SQLite table, reached through a
 * lazily created shared instance. Construction opens the table through the inner helper and loads
 * every stored row. Rows whose local file no longer exists on disk are dropped from the list and
 * deleted from the table. Lookups search the in-memory list by id; updateFile and deleteFile
 * change the list and then make the same change in the table. The helper sits in a static field,
 * so each new instance, including one made by init, replaces the helper that every instance uses.
 */
package cn.valsaro.valsaro.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valsaro.libraries.cache.BaseDbHelper;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.valsaro.common.retrofit.service.beans.NbSpeechFile;

import java.io.File;
import java.util.ArrayList;

public class SpeechFileCache {
    private static final String TAG = "c";
    /**
     * In-memory copy of the cached files. The constructor replaces a null load result with an
     * empty list, so this field is not null after construction.
     */
    private ArrayList<NbSpeechFile> files;

    /**
     * Static, so all instances share it and every constructor call reassigns it.
     */
    private static SpeechFileDbHelper dbHelper;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed cache.
     */
    private static volatile SpeechFileCache instance;


    /**
     * Loading runs on the calling thread and may delete rows from the table, so building the cache
     * does file-system and database work.
     */
    public SpeechFileCache(Context context) {
        dbHelper = new SpeechFileDbHelper(context);
        files = loadFromDatabase();
        if(files == null) {
            files = new ArrayList<NbSpeechFile>();
        }
    }

    /**
     * The unsynchronized first check skips the lock once an instance exists, and the second check
     * inside the lock stops two threads from both constructing one. The context is used only when
     * the instance is first built; later calls ignore it.
     */
    public static SpeechFileCache getInstance(Context context) {
        if (instance == null) {
            synchronized (SpeechFileCache.class) {
                if (instance == null) {
                    instance = new SpeechFileCache(context);
                }
            }
        }
        return instance;
    }


    /**
     * Reads all rows, newest CREATE_TIME first, into NbSpeechFile objects marked as downloaded. It
     * returns null, not an empty list, when the cursor is null or has no rows, but an empty list
     * when every row's file is missing. Rows whose local path is null or names a missing file are
     * deleted by speech id during the iteration.
     */
    private ArrayList<NbSpeechFile> loadFromDatabase() {
        ArrayList<NbSpeechFile> result = null;
        Cursor cursor = dbHelper.queryAllFiles();
        if(cursor != null && cursor.getCount() > 0) {
            result = new ArrayList<NbSpeechFile>();
            // Files are sorted by create time in desc already.
            cursor.moveToFirst();
            // A do-while is correct here because getCount() > 0 means moveToFirst has placed the
            // cursor on a row.
            do {
                //二次打开的时候可以加载的内容
                int speechId = cursor.getInt(cursor.getColumnIndex(SpeechFileDbHelper.SPEECH_ID));
                String name = cursor.getString(cursor.getColumnIndex(SpeechFileDbHelper.FILE_NAME));
                String time = cursor.getString(cursor.getColumnIndex(SpeechFileDbHelper.FILE_TIME));
                String localPath = cursor.getString(cursor.getColumnIndex(SpeechFileDbHelper.LOCAL_PATH));
                cursor.getLong(cursor.getColumnIndex(SpeechFileDbHelper.FILE_SIZE));
                String imgUrl = cursor.getString(cursor.getColumnIndex(SpeechFileDbHelper.IMAGE_URL));
                String listenUrl = cursor.getString(cursor.getColumnIndex(SpeechFileDbHelper.FILE_LISTEN_URL));
                String downloadUrl = cursor.getString(cursor.getColumnIndex(SpeechFileDbHelper.FILE_DOWNLOAD_URL));
                String createTime = cursor.getString(cursor.getColumnIndex(SpeechFileDbHelper.CREATE_TIME));

                // A null path counts as a missing file, so such a row is deleted below.
                boolean fileExist = false;
                if (localPath != null) {
                    File file = new File(localPath);
                    fileExist = file.exists();
                }

                NbSpeechFile item = new NbSpeechFile(speechId, name, "", imgUrl, listenUrl, downloadUrl, time, createTime);

                // Only entries whose file exists enter the list. A row whose file has been removed
                // from storage is dropped here and its row is deleted, so it does not come back on
                // the next load.
                if (fileExist) {
                    item.setDownloaded(true);
                    item.setLocalPath(localPath);
                    result.add(item);
                    LogUtils.debug(TAG,"INIT： " + describe(item));
                } else {
                    dbHelper.deleteFile(item);
                }

            } while(cursor.moveToNext());
        }
        // Closed whether or not rows were read; a cursor with zero rows also reaches this point.
        if(cursor != null) {
            cursor.close();
        }
        return result;
    }


    /**
     * Unlike getInstance, this always builds a new cache and reloads it from the table, replacing
     * any existing instance and the shared helper.
     */
    public static void init(Context context) {
        instance = new SpeechFileCache(context);
    }

    /**
     * get the file by its id
     * @param fileId the file id
     */
    public NbSpeechFile queryFileById(int fileId) {
        // deleteById only returns the list index of the matching id and removes nothing, so this
        // is a read-only linear lookup. It returns null when the id is absent.
        int index = deleteById(fileId);
        if(index<0) {
            return null;
        }
        return files.get(index);
    }

    /**
     * Returns the live list, not a copy, so changes made by callers bypass the table and show up
     * in later lookups.
     */
    public ArrayList<NbSpeechFile> queryAllFiles() {
        return files;
    }

    /**
     * check whether a file with the same id is in the list
     * @param ns the file to look up
     * @return whether the file is found
     */
    public boolean insertFile(NbSpeechFile ns) {
        if(ns == null) {
            return false;
        }
        // True only when an entry with the same id is already in the list; nothing is added to the
        // list or the table.
        return deleteById(ns.getId())<0 ? false : true;
    }

    // Returns the index of the file with the given id in the list, or -1.
    public int deleteById(int fileId) {
        if(files == null) {
            return -1;
        }
        // Linear scan; with duplicate ids the first match wins.
        for(int i=0; i<files.size(); i++) {
            if(fileId == files.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the list entry with the same id, or appends one when none exists, then writes it to
     * the table; a null file is ignored. Appended entries go to the end of the list, but
     * persisting resets CREATE_TIME to now, and the next load orders rows by CREATE_TIME
     * descending.
     */
    public void updateFile(NbSpeechFile ns) {
        if(ns != null) {
            int index = deleteById(ns.getId());
            if(index >= 0) {
                files.set(index, ns);
            }
            else files.add(ns);
            persistFile(ns);
        }
    }


    /**
     * delete the file from the list and the database
     * @param ns the file to be deleted
     * @return whether the deletion is successful
     */
    public boolean deleteFile(NbSpeechFile ns) {
        if(ns == null) {
            return false;
        }
        int index = deleteById(ns.getId());
        if(index < 0 ) {
            return false;
        }

        // The list entry is removed by index before the table row is deleted. The row is matched
        // by the speech id of the passed object.
        files.remove(index);
        dbHelper.deleteFile(ns);
        return true;
    }

    /**
     * store it into database
     * @param ns the file to be stored
     * @return whether the operation succeeds
     */
    public boolean persistFile(NbSpeechFile ns) {
        if(ns == null) {
            return false;
        }
        // Upserts by speech id: any existing row means update, otherwise insert. The method
        // returns true for any non-null file, because neither the helper's row count nor its
        // insert result is checked.
        Cursor cursor = dbHelper.queryFileById(ns.getId());
        if(cursor != null && cursor.getCount() > 0) {
            dbHelper.updateFile(ns);
        }
        else {
            dbHelper.insertFile(ns);
        }

        if(cursor != null) {
            cursor.close();
        }
        LogUtils.debug(TAG,describe(ns));
        return true;
    }

    /**
     * Expects a non-null file; this class uses it only for debug logging.
     */
    public String describe(NbSpeechFile ns) {
        return "SPEECH FILE id = " + ns.getId() + " name = " + ns.getName() + " localPath = " + ns.getLocalPath() + " size = " + ns.getSize()+ "\n";
    }

    /**
     * SQLite access for the speech_file table. onOpen runs CREATE TABLE IF NOT EXISTS on every
     * open, so the table is ensured even though onCreate and onUpgrade do nothing.
     */
    public class SpeechFileDbHelper extends BaseDbHelper {

        public SpeechFileDbHelper(Context context) {
            super(context, "speech_file", null);
        }

        /**
         * ID is the autoincrement row key. SPEECH_ID holds NbSpeechFile.getId() and is the key
         * that every lookup, update and delete in this class filters on.
         */
        public static final String ID = "_id";
        public static final String SPEECH_ID = "_speech_id";
        public static final String IMAGE_URL = "_img_url";
        public static final String FILE_NAME = "_name";
        public static final String FILE_TIME = "_file_time";
        public static final String LOCAL_PATH = "_local_path";
        public static final String FILE_LISTEN_URL = "_file_listen_url";
        public static final String FILE_DOWNLOAD_URL = "_file_download_url";
        public static final String FILE_SIZE = "_file_size";
        public static final String CREATE_TIME = "_create_time";

        /**
         * Returns -1 for a null file, otherwise whatever BaseDbHelper.insert returns. FILE_TIME
         * and LOCAL_PATH are omitted when null, so those columns stay NULL. CREATE_TIME is the
         * current time in milliseconds and drives the newest-first load order.
         */
        public long insertFile(NbSpeechFile ns) {
            if(ns == null) {
                return -1;
            }

            long now = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put(SPEECH_ID, ns.getId());
            values.put(IMAGE_URL, ns.getImageUrl());
            values.put(FILE_NAME, ns.getName());
            values.put(FILE_SIZE, ns.getSize());
            if (ns.getTime() != null) values.put(FILE_TIME, ns.getTime());
            if (ns.getLocalPath() != null) values.put(LOCAL_PATH, ns.getLocalPath());
            values.put(FILE_LISTEN_URL, ns.getPlayUrl());
            values.put(FILE_DOWNLOAD_URL, ns.getDownloadUrl());
            values.put(CREATE_TIME, now);

            return this.insert(null, values);
        }



        public Cursor queryAllFiles() {
            String[] projection = {
                    ID,
                    SPEECH_ID,
                    IMAGE_URL,
                    FILE_NAME,
                    FILE_TIME,
                    LOCAL_PATH,
                    FILE_LISTEN_URL,
                    FILE_DOWNLOAD_URL,
                    FILE_SIZE,
                    CREATE_TIME
            };

            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = CREATE_TIME + " DESC";

            Cursor cursor = this.query(projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder);
            return cursor;
        }

        /**
         * Same columns as queryAllFiles except SPEECH_ID; persistFile only checks whether the
         * cursor has any rows. The int id is concatenated into the selection instead of being
         * bound as an argument.
         */
        public Cursor queryFileById(int fileId) {
            String[] projection = {
                    ID,
                    IMAGE_URL,
                    FILE_NAME,
                    FILE_TIME,
                    LOCAL_PATH,
                    FILE_LISTEN_URL,
                    FILE_DOWNLOAD_URL,
                    FILE_SIZE,
                    CREATE_TIME
            };

            // Filter results by speech id
            String selection = SPEECH_ID + " = " + fileId;
            String[] selectionArgs = null;
            String sortOrder = CREATE_TIME + " DESC";

            Cursor cursor = this.query(projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder);

            return cursor;
        }

        public int deleteById(int fileId) {
            String selection = SPEECH_ID + " = " + fileId;
            String[] selectionArgs = null;
            return this.delete(selection, selectionArgs);
        }

        /**
         * Rewrites every column of the rows matching the speech id and resets CREATE_TIME to now,
         * which moves the file to the front on the next load. Unlike insertFile there is no null
         * check, so ns must be non-null.
         */
        public int updateFile(NbSpeechFile ns) {
            long now = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put(SPEECH_ID, ns.getId());
            values.put(IMAGE_URL, ns.getImageUrl());
            values.put(FILE_NAME, ns.getName());
            values.put(FILE_SIZE, ns.getSize());
            if (ns.getTime() != null) values.put(FILE_TIME, ns.getTime());
            if (ns.getLocalPath() != null) values.put(LOCAL_PATH, ns.getLocalPath());
            values.put(FILE_LISTEN_URL, ns.getPlayUrl());
            values.put(FILE_DOWNLOAD_URL, ns.getDownloadUrl());
            values.put(CREATE_TIME, now);

            // Filter results by speech id
            String selection = SPEECH_ID + " = " + ns.getId();

            return this.update(values, selection, null);
        }

        /**
         * Returns -1 for null, otherwise the count returned by deleteById.
         */
        public int deleteFile(NbSpeechFile ns) {
            if(ns == null) {
                return -1;
            }
            return deleteById(ns.getId());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Image URL, name, listen URL, download URL and size are NOT NULL, so insertFile and
            // updateFile need values for those fields. CREATE_TIME has no declared type.
            final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
                    + "speech_file" + " (" +
                    ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    SPEECH_ID + " INTEGER," +
                    IMAGE_URL + " TEXT NOT NULL," +
                    FILE_NAME + " TEXT NOT NULL," +
                    FILE_TIME + " TEXT," +
                    LOCAL_PATH + " TEXT," +
                    FILE_LISTEN_URL + " TEXT NOT NULL," +
                    FILE_DOWNLOAD_URL + " TEXT NOT NULL," +
                    FILE_SIZE + " INTEGER NOT NULL," +
                    CREATE_TIME +
                    ")";
            db.execSQL(CREATE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

}
