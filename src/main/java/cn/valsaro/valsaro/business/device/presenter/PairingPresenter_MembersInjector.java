/*
 * Dagger members injector that fills PairingPresenter's injected fields after construction. It
 * sets the base class Bluetooth connector through BluetoothBase_MembersInjector, then context,
 * retrofitClient and service from their providers. The constructor asserts that each provider is
 * non-null, and create only wraps the constructor.
 */
package cn.valsaro.valsaro.business.device.presenter;

import android.content.Context;

import cn.valsaro.libraries.bluetooth.BluetoothConnector;
import cn.valsaro.valsaro.common.base.BluetoothBase_MembersInjector;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PairingPresenter_MembersInjector implements MembersInjector<PairingPresenter> {
    private final Provider<BluetoothConnector> bluetoothProvider;
    private final Provider<Context> contextProvider;
    private final Provider<RetrofitManager> retrofitProvider;
    private final Provider<VehicleService> serviceProvider;

    public PairingPresenter_MembersInjector(
            Provider<BluetoothConnector> bluetoothProvider,
            Provider<Context> contextProvider,
            Provider<RetrofitManager> retrofitProvider,
            Provider<VehicleService> serviceProvider
    ) {
        assert bluetoothProvider != null;
        this.bluetoothProvider = bluetoothProvider;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
    }

    public static MembersInjector<PairingPresenter> create(
            Provider<BluetoothConnector> bluetoothProvider,
            Provider<Context> contextProvider,
            Provider<RetrofitManager> retrofitProvider,
            Provider<VehicleService> serviceProvider
    ) {
        return new PairingPresenter_MembersInjector(
                bluetoothProvider,
                contextProvider,
                retrofitProvider,
                serviceProvider
        );
    }

    @Override
    public void injectMembers(PairingPresenter instance) {
        // A null instance throws NullPointerException; otherwise the base class field is set
        // before this class's own fields, each taken from its provider with get().
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            BluetoothBase_MembersInjector.injectBluetoothService(instance, bluetoothProvider);
            instance.context = contextProvider.get();
            instance.retrofitClient = retrofitProvider.get();
            instance.service = serviceProvider.get();
        }
    }
}
