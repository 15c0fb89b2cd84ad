/*
 * Fills MainFindPresenter's two @Inject fields from providers; create builds the injector and
 * injectMembers copies one value from each provider into the instance.
 */
package cn.valsaro.valsaro.business.find.presenter;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.DiscoveryService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainFindPresenter_MembersInjector implements MembersInjector<MainFindPresenter> {
  /**
   * Supplies the value for the presenter's retrofit field.
   */
  private final Provider<RetrofitManager> retrofitProvider;
  /**
   * Supplies the value for the presenter's findService field.
   */
  private final Provider<DiscoveryService> serviceProvider;

  /**
   * The asserts run only when Java assertions are enabled; otherwise null providers are stored and
   * fail later in injectMembers.
   */
  public MainFindPresenter_MembersInjector(
      Provider<RetrofitManager> retrofitProvider, Provider<DiscoveryService> serviceProvider) {
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  /**
   * Static factory with the same checks as the constructor.
   */
  public static MembersInjector<MainFindPresenter> create(
      Provider<RetrofitManager> retrofitProvider, Provider<DiscoveryService> serviceProvider) {
    return new MainFindPresenter_MembersInjector(retrofitProvider, serviceProvider);
  }

  @Override
  public void injectMembers(MainFindPresenter instance) {
    // A null instance is rejected explicitly instead of failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so values depend on the provider scope; findService is
    // later replaced by loadMainFindInfo.
    instance.retrofit = retrofitProvider.get();
    instance.findService = serviceProvider.get();
  }
}
