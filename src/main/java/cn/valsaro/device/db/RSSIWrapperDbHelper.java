/*
 * Provides one shared RSSIWrapperDao accessor for RSSI records, with queries scoped to a vehicleSN
 * and an upsert keyed on vehicleSN plus timestamp.
 */
package cn.valsaro.device.db;

import cn.valsaro.device.DeviceApplication;

import java.util.List;

public class RSSIWrapperDbHelper {

    /**
     * Resolved once when the singleton is built, so DeviceApplication.INSTANCE and its DaoSession
     * must exist before the first getInstance call.
     */
    private RSSIWrapperDao mDao = DeviceApplication.INSTANCE.getDaoSession().getRSSIWrapperDao();

    private RSSIWrapperDbHelper() {
    }

    public static RSSIWrapperDbHelper getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Returns at most limit rows for the vehicle, newest timestamp first.
     */
    public List<RSSIWrapper> query(String vehicleSN, int limit) {
        return mDao.queryBuilder().where(RSSIWrapperDao.Properties.VehicleSN.eq(vehicleSN))
                .orderDesc(RSSIWrapperDao.Properties.Timestamp)
                .limit(limit)
                .build()
                .list();
    }

    /**
     * The comparison is strictly greater, so a row whose timestamp equals localUploadTimestamp is
     * excluded.
     */
    public List<RSSIWrapper> queryWithLocalUploadTimestamp(String vehicleSN, long localUploadTimestamp) {
        return mDao.queryBuilder().where(RSSIWrapperDao.Properties.VehicleSN.eq(vehicleSN))
                .where(RSSIWrapperDao.Properties.Timestamp.gt(localUploadTimestamp))
                .build()
                .list();
    }

    public long insertOrUpdate(RSSIWrapper wrapper) {
        // greenDAO's unique() returns null when nothing matches and throws if more than one row
        // matches.
        RSSIWrapper local = mDao.queryBuilder()
                .where(RSSIWrapperDao.Properties.VehicleSN.eq(wrapper.getVehicleSN()),
                        RSSIWrapperDao.Properties.Timestamp.eq(wrapper.getTimestamp()))
                .build()
                .unique();
        if (local != null) {
            // Reusing the stored id makes insertOrReplace overwrite that row; without it a second
            // row with the same vehicleSN and timestamp would be added.
            wrapper.setId(local.getId());
        }

        return mDao.insertOrReplace(wrapper);
    }

    /**
     * Holder class delays construction until getInstance is first called.
     */
    private static class InstanceHolder {
        private static RSSIWrapperDbHelper sInstance = new RSSIWrapperDbHelper();
    }
}
