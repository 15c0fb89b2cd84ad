/*
 * Holds the per-database DAO for track results. It takes the shared config for
 * TrackResultEntityDao from the map, copies it, and sets up an identity scope of the requested
 * type on the copy. It then builds the DAO on that copy and registers it for TrackResultEntity.
 * clear() empties that scope, so later reads build entities from the database again.
 */
package com.valsaro.track.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig trackResultEntityDaoConfig;

    private final TrackResultEntityDao trackResultEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set up on the next line belongs to this session and
        // not to the config shared through the map.
        trackResultEntityDaoConfig = daoConfigMap.get(TrackResultEntityDao.class).clone();
        trackResultEntityDaoConfig.initIdentityScope(type);

        trackResultEntityDao = new TrackResultEntityDao(trackResultEntityDaoConfig, this);

        registerDao(TrackResultEntity.class, trackResultEntityDao);
    }

    public void clear() {
        // Drops cached entities only; the database rows are untouched.
        trackResultEntityDaoConfig.clearIdentityScope();

    }

    public TrackResultEntityDao getTrackResultEntityDao() {
        return trackResultEntityDao;
    }

}
