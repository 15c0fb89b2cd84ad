/*
 * Holds one DeviceDao and one RSSIWrapperDao for a single session. Each DAO is built from its own
 * clone of the master's config, so identity caches are never shared between sessions. clear
 * empties both caches, so later loads read rows again instead of returning cached objects.
 */
package cn.valsaro.device.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig deviceDaoConfig;
    private final DaoConfig rSSIWrapperDaoConfig;

    private final DeviceDao deviceDao;
    private final RSSIWrapperDao rSSIWrapperDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from altering the shared config in DaoMaster's map; get
        // must find the class, which the DaoMaster constructor ensures by registering it.
        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        rSSIWrapperDaoConfig = daoConfigMap.get(RSSIWrapperDao.class).clone();
        rSSIWrapperDaoConfig.initIdentityScope(type);

        deviceDao = new DeviceDao(deviceDaoConfig, this);
        rSSIWrapperDao = new RSSIWrapperDao(rSSIWrapperDaoConfig, this);

        // Mapping each entity class to its DAO lets the generic session methods, such as insert or
        // delete of an entity, find the right DAO.
        registerDao(Device.class, deviceDao);
        registerDao(RSSIWrapper.class, rSSIWrapperDao);
    }
    
    /**
     * Objects already handed out are not changed; only the caches are emptied.
     */
    public void clear() {
        deviceDaoConfig.clearIdentityScope();
        rSSIWrapperDaoConfig.clearIdentityScope();
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public RSSIWrapperDao getRSSIWrapperDao() {
        return rSSIWrapperDao;
    }

}
