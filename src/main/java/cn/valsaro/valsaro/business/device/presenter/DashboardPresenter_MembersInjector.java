/*
 * Dagger members injector that fills DashboardPresenter's injected fields from three providers:
 * the Bluetooth service through the base class injector, then the context and the settings store.
 * The constructor's asserts check the providers only when assertions are enabled.
 */
package cn.valsaro.valsaro.business.device.presenter;

import android.content.Context;

import cn.valsaro.libraries.bluetooth.BluetoothConnector;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.BluetoothBaseMembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DashboardPresenter_MembersInjector implements MembersInjector<DashboardPresenter> {
  private final Provider<BluetoothConnector> bluetoothServiceProvider;
  private final Provider<Context> contextProvider;
  private final Provider<SettingsStore> settingsProvider;

  public DashboardPresenter_MembersInjector(
      Provider<BluetoothConnector> bluetoothServiceProvider,
      Provider<Context> contextProvider,
      Provider<SettingsStore> settingsProvider) {  
    assert bluetoothServiceProvider != null;
    this.bluetoothServiceProvider = bluetoothServiceProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<DashboardPresenter> create(
      Provider<BluetoothConnector> bluetoothServiceProvider,
      Provider<Context> contextProvider,
      Provider<SettingsStore> settingsProvider) {  
    return new DashboardPresenter_MembersInjector(bluetoothServiceProvider, contextProvider, settingsProvider);
  }

  @Override
  public void injectMembers(DashboardPresenter instance) {  
    // A null instance throws before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BluetoothBaseMembersInjector.injectBluetoothService(instance, bluetoothServiceProvider);
    // Each get() is resolved at injection time, so whether the instance is shared depends on how
    // the provider's binding is scoped.
    instance.context = contextProvider.get();
    instance.appSettings = settingsProvider.get();
  }
}
