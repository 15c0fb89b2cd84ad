/*
 * Dagger injector that fills the retrofitManager and vehicleService fields of a SettingSnActivity
 * from two providers given at construction; create is only a static shortcut to the same
 * constructor.
 */
package cn.valsaro.valsaro.business.device;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SettingSnActivity_MembersInjector implements MembersInjector<SettingSnActivity> {
  private final Provider<RetrofitManager> retrofitProvider;
  private final Provider<VehicleService> apiServiceProvider;

  public SettingSnActivity_MembersInjector(
      Provider<RetrofitManager> retrofitProvider,
      Provider<VehicleService> apiServiceProvider) {
    // These asserts only run when Java assertions are enabled; otherwise a null provider is stored
    // and fails later, inside injectMembers.
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<SettingSnActivity> create(
      Provider<RetrofitManager> retrofitProvider,
      Provider<VehicleService> apiServiceProvider) {
    return new SettingSnActivity_MembersInjector(retrofitProvider, apiServiceProvider);
  }

  @Override
  public void injectMembers(SettingSnActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() again, so whether activities share an instance depends on how the
    // provider is scoped.
    instance.retrofitManager = retrofitProvider.get();
    instance.vehicleService = apiServiceProvider.get();
  }
}
