/*
 * Gives one shared access point for track results on top of the DAO from the application's
 * DaoSession. The instance is built lazily by the holder class on the first getInstance call. The
 * constructor reads TrackApplication.INSTANCE at that moment, so the application and its session
 * must exist before the first call. Each method is a single DAO call.
 */
package com.valsaro.track.db;

import com.valsaro.track.TrackApplication;

import java.util.List;

public class TrackResultDBHelper {
    private TrackResultEntityDao mDao;

    private TrackResultDBHelper() {
        mDao = TrackApplication.INSTANCE.getDaoSession().getTrackResultEntityDao();
    }

    public static TrackResultDBHelper getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * insert record
     */
    public long insert(TrackResultEntity resultEntity) {
        return mDao.insert(resultEntity);
    }

    /**
     * query all
     */
    public List<TrackResultEntity> queryAll() {
        return mDao.queryBuilder().build().list();
    }

    /**
     * delete record
     */
    public void delete(TrackResultEntity resultEntity) {
        mDao.delete(resultEntity);
    }

    /**
     * delete record
     */
    public void deleteById(String id) {
        // Deletes by the _id column in SQL without detaching entities, so copies already cached in
        // the session's identity scope remain there after the row is gone.
        mDao.queryBuilder().where(TrackResultEntityDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * The JVM runs this class's initializer only when getInstance first touches it, which makes
     * creation lazy and done once.
     */
    private static class InstanceHolder {
        private static TrackResultDBHelper sInstance = new TrackResultDBHelper();
    }
}
