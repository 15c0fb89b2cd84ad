/*
 * Fills an ActivatePresenter's injected fields from three providers. The Bluetooth connector is
 * handed to BluetoothBaseMembersInjector, while the vehicle service and Retrofit manager are
 * assigned directly to the presenter's package-private fields. Each injection calls get() once on
 * each provider, so the providers decide whether instances are shared.
 */
package cn.valsaro.valsaro.business.device.activate;

import cn.valsaro.libraries.bluetooth.BluetoothConnector;
import cn.valsaro.valsaro.common.base.BluetoothBaseMembersInjector;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivatePresenterMembersInjector implements MembersInjector<ActivatePresenter> {
	private final Provider<BluetoothConnector> bluetoothManagerProvider;
	private final Provider<VehicleService> activateServiceProvider;
	private final Provider<RetrofitManager> retrofitManagerProvider;


	public ActivatePresenterMembersInjector(Provider<BluetoothConnector> bluetoothManagerProvider,
			Provider<VehicleService> activateServiceProvider,
			Provider<RetrofitManager> retrofitManagerProvider) {
		// These checks run only when Java assertions are enabled; otherwise a null provider is
		// stored and fails later in injectMembers.
		assert bluetoothManagerProvider != null;
		this.bluetoothManagerProvider = bluetoothManagerProvider;
		assert activateServiceProvider != null;
		this.activateServiceProvider = activateServiceProvider;
		assert retrofitManagerProvider != null;
		this.retrofitManagerProvider = retrofitManagerProvider;
	}

	public static MembersInjector<ActivatePresenter> create(
			Provider<BluetoothConnector> bluetoothManagerProvider,
			Provider<VehicleService> activateServiceProvider,
			Provider<RetrofitManager> retrofitManagerProvider) {
		return new ActivatePresenterMembersInjector(bluetoothManagerProvider,
				activateServiceProvider, retrofitManagerProvider);
	}

	@Override
	public void injectMembers(ActivatePresenter instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// The Bluetooth service is set before the two service fields.
		BluetoothBaseMembersInjector.injectBluetoothService(instance, bluetoothManagerProvider);
		instance.activateService = activateServiceProvider.get();
		instance.retrofitManager = retrofitManagerProvider.get();

	}
}
