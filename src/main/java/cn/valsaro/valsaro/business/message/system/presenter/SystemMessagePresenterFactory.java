/*
 * A Dagger members injector for SystemMessagePresenter. It holds one provider for each injected
 * field, and injectMembers sets httpClient and messageService from them. create builds it from the
 * two providers.
 */
package cn.valsaro.valsaro.business.message.system.presenter;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.MessageApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SystemMessagePresenterFactory implements MembersInjector<SystemMessagePresenter> {
  private static final boolean assertionsOff;
  private final Provider<RetrofitManager> httpClientProvider;
  private final Provider<MessageApi> messageServiceProvider;

  static {
    // Fixed to true, so the null checks in the constructor never throw.
    assertionsOff = true;
  }

  public SystemMessagePresenterFactory(Provider<RetrofitManager> httpClientProvider, Provider<MessageApi> messageServiceProvider) {
    if ( !assertionsOff && httpClientProvider == null) {
      throw new AssertionError();
    }
    this.httpClientProvider = httpClientProvider;
    if ( !assertionsOff && messageServiceProvider == null) {
      throw new AssertionError();
    }
    this.messageServiceProvider = messageServiceProvider;
  }

  public static MembersInjector<SystemMessagePresenter> create(Provider<RetrofitManager> httpClientProvider, Provider<MessageApi> messageServiceProvider) {  
      return new SystemMessagePresenterFactory(httpClientProvider, messageServiceProvider);
  }

  @Override
  public void injectMembers(SystemMessagePresenter instance) {  
    // A null instance is rejected before any field is set, and each call asks both providers for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.httpClient = httpClientProvider.get();
    instance.messageService = messageServiceProvider.get();
  }
}
