/*
 * Fills a HomeDetailPresenter's injected fields from three providers: the parent
 * CommentPresenter's members first, then service, api and homeService, with each provider queried
 * once per injection.
 */
package cn.valsaro.valsaro.business.home.detail.presenter;

import cn.valsaro.valsaro.business.home.comment.presenter.CommentPresenter_MembersInjector;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.NewsApi;
import cn.valsaro.valsaro.common.retrofit.service.NewsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeDetailPresenter_MembersInjector implements MembersInjector<HomeDetailPresenter> {
  private final Provider<RetrofitManager> apiProvider;

  private final Provider<NewsService> retrofitServiceProvider;

  private final Provider<NewsApi> homeServiceProvider;

  public HomeDetailPresenter_MembersInjector(
      Provider<RetrofitManager> apiProvider,
      Provider<NewsService> retrofitServiceProvider,
      Provider<NewsApi> homeServiceProvider) {
    // These asserts check for null only when the JVM runs with assertions enabled.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert retrofitServiceProvider != null;
    this.retrofitServiceProvider = retrofitServiceProvider;
    assert homeServiceProvider != null;
    this.homeServiceProvider = homeServiceProvider;
  }

  /**
   * Static factory that matches the constructor and takes its arguments in the same order.
   */
  public static MembersInjector<HomeDetailPresenter> create(
      Provider<RetrofitManager> apiProvider,
      Provider<NewsService> retrofitServiceProvider,
      Provider<NewsApi> homeServiceProvider) {
    return new HomeDetailPresenter_MembersInjector(
        apiProvider, retrofitServiceProvider, homeServiceProvider);
  }

  @Override
  public void injectMembers(HomeDetailPresenter instance) {
    // Rejects a null instance before any provider is queried, so no field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The parent's fields receive only apiProvider; service and homeService come from the other
    // two providers afterward.
    CommentPresenter_MembersInjector.injectMembers(instance, apiProvider);
    instance.service = retrofitServiceProvider.get();
    instance.api = apiProvider.get();
    instance.homeService = homeServiceProvider.get();
  }
}
