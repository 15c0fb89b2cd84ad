/*
 * Dagger members injector for BluetoothBase that holds a BluetoothConnector provider and writes a
 * value freshly taken from it into the target's bluetoothService field on each injection.
 */
package cn.valsaro.valsaro.common.base;

import cn.valsaro.libraries.bluetooth.BluetoothConnector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BluetoothBaseMembersInjector implements MembersInjector<BluetoothBase> {
    private static final boolean assertionsDisabled = true;
    private final Provider<BluetoothConnector> bluetoothServiceProvider;

    public BluetoothBaseMembersInjector(Provider<BluetoothConnector> bluetoothServiceProvider) {
        // assertionsDisabled is the constant true, so this condition always holds and the provider
        // is stored without a null check.
        if (assertionsDisabled || bluetoothServiceProvider != null) {
            this.bluetoothServiceProvider = bluetoothServiceProvider;
            return;
        }
        throw new AssertionError();
    }

    public static MembersInjector<BluetoothBase> create(Provider<BluetoothConnector> bluetoothServiceProvider) {
        return new BluetoothBaseMembersInjector(bluetoothServiceProvider);
    }

    /**
     * Unlike injectMembers, this static form does not check the target for null before writing the
     * field.
     */
    public static void injectBluetoothService(BluetoothBase bluetoothBase, Provider<BluetoothConnector> bluetoothServiceProvider) {
        bluetoothBase.bluetoothService = bluetoothServiceProvider.get();
    }

    @Override
    public void injectMembers(BluetoothBase bluetoothBase) {
        if (bluetoothBase == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        bluetoothBase.bluetoothService = this.bluetoothServiceProvider.get();
    }
}
