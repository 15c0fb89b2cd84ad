/*
 * CryptoPwdProvider that keeps nothing: password and identifier lookups return empty arrays, SN
 * lookups return null, and storePwd and clearPwd do nothing. Under it NbCrypto never finds a saved
 * password, so every run sets a new one. A device with an empty name gets no SN to use instead.
 */
package cn.valsaro.library.nbbluetooth.preparatory.encryption2;

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice;

/**
 * DefaultCryptoPwdProvider for {@link NbCrypto}
 */

public class DefaultCryptoPwdProvider extends AbstractCryptoPwdProvider {
    @Override
    public byte[] getStoredPwd(NbBluetoothDevice device) {
        return new byte[0];
    }

    @Override
    public byte[] getStoredPwdFromMac(String mac) {
        return new byte[0];
    }

    @Override
    public byte[] getStoredIdentifier(NbBluetoothDevice device) {
        return new byte[0];
    }

    @Override
    public void clearPwd(NbBluetoothDevice device) {

    }

    @Override
    public String getStoredSN(NbBluetoothDevice device) {
        return null;
    }

    @Override
    public String getStoredSNFromMac(String mac) {
        return null;
    }

    @Override
    public void storePwd(NbBluetoothDevice device, byte[] mKeyPwd) {

    }
}
