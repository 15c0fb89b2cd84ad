/*
 * Fills the two injected fields of DashboardPresenter2, dashboardService and retrofitManager, from
 * Dagger providers. The providers are given once, through the constructor or create, and
 * injectMembers asks each for a value on every call.
 */
package cn.valsaro.valsaro.business.device.presenter;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;

public final class DashboardPresenter_MembersInjector2
        implements dagger.MembersInjector<DashboardPresenter2> {
  private final javax.inject.Provider<VehicleService> dashboardServiceProvider;
  private final javax.inject.Provider<RetrofitManager> retrofitManagerProvider;

  public DashboardPresenter_MembersInjector2(
          javax.inject.Provider<VehicleService> dashboardServiceProvider,
          javax.inject.Provider<RetrofitManager> retrofitManagerProvider) {
    // These asserts only run when Java assertions are enabled.
    assert dashboardServiceProvider != null;
    this.dashboardServiceProvider = dashboardServiceProvider;
    assert retrofitManagerProvider != null;
    this.retrofitManagerProvider = retrofitManagerProvider;
  }

  public static dagger.MembersInjector<DashboardPresenter2> create(
          javax.inject.Provider<VehicleService> dashboardServiceProvider,
          javax.inject.Provider<RetrofitManager> retrofitManagerProvider) {
    return new DashboardPresenter_MembersInjector2(dashboardServiceProvider, retrofitManagerProvider);
  }

  @Override
  public void injectMembers(DashboardPresenter2 instance) {
    // A null presenter fails at once instead of being skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dashboardService = dashboardServiceProvider.get();
    instance.retrofitManager = retrofitManagerProvider.get();
  }
}
