package cn.valsaro.library.nbbluetooth.preparatory.encryption2;

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice;

/**
 * CryptoPwdProvider for {@link NbCrypto}
 */

public interface CryptoPwdProvider {
    /**
     * generatePwd
     * 密码生成策略，默认实现见 {@link AbstractCryptoPwdProvider}
     *
     * @param device  NbBluetoothDevice
     * @param keyAuth 车端返回的认证参数
     * @return byte[] 返回密码
     */
    byte[] generatePwd(NbBluetoothDevice device, byte[] keyAuth);

    /**
     * getStoredPwd
     * <p>
     * 尝试加载当前设备存储的密码
     *
     * @param device NbBluetoothDevice
     * @return 历史设置的密码
     */
    byte[] getStoredPwd(NbBluetoothDevice device);

    /**
     * @param mac 该车辆的Mac
     * @return 返回Mac对应的设备保存的蓝牙密码
     */
    byte[] getStoredPwdFromMac(String mac);

    /**
     * getStoredIdentifier
     * <p>
     * 尝试加载当前设备存储的标识符
     *
     * @param device NbBluetoothDevice
     * @return 之前存储密码时对应的车辆标识符
     */
    byte[] getStoredIdentifier(NbBluetoothDevice device);

    /**
     * clearPwd
     * 清除当前设备存储的密码
     *
     * @param device NbBluetoothDevice
     */
    void clearPwd(NbBluetoothDevice device);

    /**
     * @param device NbBluetoothDevice
     * @return 当前设备存储的 SN
     */
    String getStoredSN(NbBluetoothDevice device);

    /**
     * 同{@link #getStoredPwdFromMac(String)}
     *
     * @param mac 该车辆的Mac
     * @return Mac 对应存储的 SN
     */
    String getStoredSNFromMac(String mac);

    /**
     * storePwd
     * <p>
     * 存储设置或认证成功后的密码，
     * 以便 {@link #getStoredPwd(NbBluetoothDevice)} 获取
     *
     * @param device NbBluetoothDevice
     * @param mKeyPwd 当前的密码
     */
    void storePwd(NbBluetoothDevice device, byte[] mKeyPwd);
}
