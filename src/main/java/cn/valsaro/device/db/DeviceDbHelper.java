/*
 * Wraps DeviceDao with operations keyed by a device's MAC or serial number: reading the stored
 * pairing password, saving or merging Bluetooth and server device records, and setting per-device
 * flags for insurance refusal, drive guide and drive teach. Most writes look up the existing row
 * with queryByMac, change the fields they need, and write the whole row with insertOrReplace.
 * Because the row keeps its id, this overwrites the row instead of adding one. The insertOrUpdate
 * overloads that take a Bluetooth device change its password while they work and put it back
 * before returning. A single lazily created instance holds the DAO, which it takes from the
 * application's DaoSession on first use.
 */
package cn.valsaro.device.db;

import android.text.TextUtils;

import cn.valsaro.device.DeviceApplication;
import cn.valsaro.device.bean.DeviceBean;
import cn.valsaro.library.nbbluetooth.NbBluetoothClient;
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice;

import com.valsaro.logger.NBlog;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.Query;

public class DeviceDbHelper {


    /**
     * Taken from the application's DaoSession once, in the constructor, and used for every query
     * and write here.
     */
    private DeviceDao mDeviceDao;

    private DeviceDbHelper() {
        // The application's DaoSession must already exist when getInstance is first called.
        mDeviceDao = DeviceApplication.INSTANCE.getDaoSession().getDeviceDao();
    }

    public static DeviceDbHelper getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * 获取配对密码
     */
    public String getPassword(String mac){
        Device stored = queryByMac(mac);
        return stored != null ? stored.getPassword() : null;
    }
    /**
     * 设备拒绝投保
     */
    public void refuseInsurance(NbBluetoothDevice device){
        // Looks up the row by serial number first, then by MAC. Only if both miss is a new row
        // created for this MAC.
        Device dbDevice = queryBySN(device.getSn());
        if (null == dbDevice) {
            dbDevice = queryByMac(device.getMac());
        }
        if (null == dbDevice) {
            dbDevice = new Device();
            dbDevice.setMacAddress(device.getMac());
        }
        dbDevice.setSn(device.getSn());
        // Insurance status 1 marks the refusal, and the whole row is written back.
        dbDevice.setInsuranceStatus(1);
        mDeviceDao.insertOrReplace(dbDevice);
    }
    public boolean isRefuseInsurance(NbBluetoothDevice device){
        Device dbDevice = queryBySN(device.getSn());
        if (null != dbDevice) {
            return dbDevice.isRefuseInsurance();
        }
        return false;
    }

    public long insertOrUpdate(NbBluetoothDevice bluetoothDevice) {
       return insertOrUpdate(bluetoothDevice,true);
    }
    public long insertOrUpdate(NbBluetoothDevice bluetoothDevice,boolean isSavePwd) {
       // A connect time of 0 leaves the stored or newly built connect time unchanged.
       return insertOrUpdate(bluetoothDevice,0,isSavePwd);
    }
    public synchronized long insertOrUpdate(NbBluetoothDevice bluetoothDevice,long connectTime) {
        // The caller's password is kept aside and the device's password set to null while the row
        // is built or merged from it. For an existing row, the stored password is read before
        // apply and set again after, so this overload never changes a stored password.
        String blePassword = bluetoothDevice.getPassword();
        bluetoothDevice.setPassword(null);
        Device dbDevice = queryByMac(bluetoothDevice.getMac());
        if (null == dbDevice) {
            dbDevice = new Device(bluetoothDevice);
        } else {
            String stored = dbDevice.getPassword();
            dbDevice.apply(bluetoothDevice);
            dbDevice.setPassword(stored);
        }
        if(connectTime!=0){
            dbDevice.setConnectTime(connectTime);
        }
        bluetoothDevice.setPassword(blePassword); //恢复会正常值，该值用于连接
        return mDeviceDao.insertOrReplace(dbDevice);
    }

    public synchronized long insertOrUpdate(NbBluetoothDevice bluetoothDevice,long connectTime,boolean isSavePwd) {
        String blePassword = bluetoothDevice.getPassword();
        // Only "empty" or "***" is logged, never the password itself.
        NBlog.i("DeviceDbHelper", "insertOrUpdate: device.password=" + (TextUtils.isEmpty(bluetoothDevice.getPassword()) ? "empty" : "***") + ", savePassword=" + isSavePwd);

        if(!isSavePwd){
            // When not saving, the device carries an empty password while the row is built or
            // merged; its real password is restored below.
            bluetoothDevice.setPassword("");
        }
        Device dbDevice = queryByMac(bluetoothDevice.getMac());
        NBlog.i("DeviceDbHelper", "insertOrUpdate: deviceDb =" + dbDevice);
        if (null == dbDevice) {
            dbDevice = new Device(bluetoothDevice);
        } else {
            NBlog.i("DeviceDbHelper", "insertOrUpdate: deviceDb.getPassword =" + (TextUtils.isEmpty(dbDevice.getPassword()) ? "empty" : "***"));
            dbDevice.apply(bluetoothDevice);
        }
        if(connectTime!=0){
            dbDevice.setConnectTime(connectTime);
        }
        // Only when saving is the caller's password written to the row, after apply, so it
        // replaces whatever apply left there.
        if(isSavePwd){
            dbDevice.setPassword(blePassword);
        }
        bluetoothDevice.setPassword(blePassword);
        return mDeviceDao.insertOrReplace(dbDevice);
    }

    public synchronized long insertOrUpdate(DeviceBean deviceBean) {
        NBlog.i("DeviceDbHelper", "insertOrUpdate: deviceBean=" + deviceBean);
        // Returns -1 without writing if the bean is null, has no MAC, or matches an existing row
        // but carries no pairing password.
        if (null == deviceBean) return -1;

            String mac = deviceBean.getMacAddress();
             if (TextUtils.isEmpty(mac)) return -1;
            String blePairPwd = deviceBean.getBlePairPasswordHex();
            Device device = queryByMac(mac);
            NBlog.i("DeviceDbHelper", "insertOrUpdate: device=" + device + ", blePairPwd=" + (TextUtils.isEmpty(blePairPwd) ? "empty" : "***"));
            if (null == device) {
                // A new row is built from the bean even when its password is empty; that empty
                // value is then stored as the password.
                device = convert(deviceBean);
            } else {
                 if (TextUtils.isEmpty(blePairPwd)) return -1;
            }
            device.setPassword(blePairPwd);

            // Resolves to the Device overload, so the result is the row id from insertOrReplace.
            return insertOrUpdate(device);


    }

    /**
     * The connected device's row takes its BLE name and the connect time. Without a connected
     * device, or one not yet stored, nothing changes.
     */
    public synchronized void updateBleName(String bleName, long connectTime) {
        NbBluetoothDevice connected = NbBluetoothClient.INSTANCE.getConnectedDevice();
        if (connected == null) return;
        Device dbDevice = queryByMac(connected.getMac());
        if (dbDevice == null) return;
        dbDevice.setName(bleName);
        dbDevice.setConnectTime(connectTime);
        // dbDevice keeps its id, so insertOrReplace overwrites the existing row.
        mDeviceDao.insertOrReplace(dbDevice);
    }

    /**
     * Copies only MAC, serial number, vehicle type and name. The new row has no id until it is
     * inserted.
     */
    public Device convert(DeviceBean deviceBean) {
        Device device = new Device();
        device.setMacAddress(deviceBean.getMacAddress());
        device.setSn(deviceBean.getWnumber());
        device.setDeviceType(deviceBean.getVehicleType());
        device.setName(deviceBean.getName());
        return device;
    }

    public long setDriveGuideDone(NbBluetoothDevice bluetoothDevice, boolean done) {
        return setDriveGuideDone(bluetoothDevice.getMac(), done);
    }

    public long setDriveGuideDone(String mac, boolean done) {
        Device dbDevice = queryByMac(mac);
        if (null != dbDevice) {
            dbDevice.setDriveGuideDone(done);
            return mDeviceDao.insertOrReplace(dbDevice);
        }
        // Returns 0 and creates nothing when the MAC has no stored row, unlike setDriveTeachDone
        // below.
        return 0;
    }

    public long setDriveTeachDone(NbBluetoothDevice bluetoothDevice, boolean done) {
        // Creates the row from the Bluetooth device if it is missing; otherwise merges the device
        // into the stored row before setting the flag.
        Device dbDevice = queryByMac(bluetoothDevice.getMac());
        if (null == dbDevice) {
            dbDevice = new Device(bluetoothDevice);
        } else {
            dbDevice.apply(bluetoothDevice);
        }
        dbDevice.setDriveTeachDone(done);
        return mDeviceDao.insertOrReplace(dbDevice);
    }

    public boolean isDriveGuideDone(String mac){
        Device dbDevice = queryByMac(mac);
        return (null != dbDevice) && dbDevice.isDriveGuideDone();
    }
    public boolean isDriveTeachDone(String mac){
        Device dbDevice = queryByMac(mac);
        return (null != dbDevice) && dbDevice.isDriveTeachDone();
    }

    public int getRideModeFlag(String mac) {
        Device dbDevice = queryByMac(mac);
        // Returns -1 when no row exists for the MAC, otherwise the stored unlocked mode.
        return (null != dbDevice) ? dbDevice.getUnlockedMode() : -1;
    }

    public long insertOrUpdate(Device device) {
        return mDeviceDao.insertOrReplace(device);
    }

    public void update(Device device) {
        // Runs the update inside a transaction. The device must already have an id matching an
        // existing row.
        mDeviceDao.updateInTx(device);
    }

    public Device queryByMac(String mac) {
        // A null or empty MAC returns null without running a query.
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        // unique() returns null when nothing matches; the unique index on mac_address allows at
        // most one match.
        return mDeviceDao.queryBuilder().where(DeviceDao.Properties.MacAddress.eq(mac)).build().unique();
    }

    public void delete(String mac) {
        Device stored = queryByMac(mac);
        if (stored != null) {
            mDeviceDao.delete(stored);
        }
    }

    public void clearPassword(String mac){
        Device stored = queryByMac(mac);
        if (stored !=null ) {
            stored.setPassword(null);
           //删除用户名密码即可，但是其他信息保留
            mDeviceDao.insertOrReplace(stored);
        }
    }


    public Device queryBySN(String sn) {
        // sn is not unique in the table. When several rows share it, unique() throws DaoException,
        // which is caught here, so the method then returns null as if nothing matched.
        Query<Device> query = mDeviceDao.queryBuilder().where(DeviceDao.Properties.Sn.eq(sn)).build();
        Device device = null;
        try {
            device = query.unique();
        } catch (DaoException e) {
            e.printStackTrace();
        }
        return device;
    }

    /**
     * The JVM creates the instance when this holder class is first used, which happens on the
     * first getInstance call, and guarantees it is created only once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static DeviceDbHelper sInstance = new DeviceDbHelper();
    }
}
