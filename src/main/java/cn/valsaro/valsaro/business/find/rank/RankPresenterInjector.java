/*
 * Dagger members injector for RankPresenter that copies a RetrofitManager and a RankApi from two
 * providers into the presenter's injected fields. create is the factory the component uses.
 */
package cn.valsaro.valsaro.business.find.rank;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.RankApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RankPresenterInjector implements MembersInjector<RankPresenter> {
  private final Provider<RetrofitManager> apiClientProvider;
  private final Provider<RankApi> serviceProvider;

  public RankPresenterInjector(
      Provider<RetrofitManager> apiClientProvider,
      Provider<RankApi> serviceProvider) {
    // These null checks run only when assertions are enabled; otherwise a null provider fails
    // later, in injectMembers.
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  public static MembersInjector<RankPresenter> create(
      Provider<RetrofitManager> apiClientProvider,
      Provider<RankApi> serviceProvider) {
    return new RankPresenterInjector(apiClientProvider, serviceProvider);
  }

  @Override
  public void injectMembers(RankPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = apiClientProvider.get();
    instance.service = serviceProvider.get();
  }
}
