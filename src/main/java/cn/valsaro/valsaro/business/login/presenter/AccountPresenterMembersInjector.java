/*
 * Dagger members injector for AccountPresenter: injectMembers sets its loginService field from a
 * Provider<UserService> given at construction.
 */
package cn.valsaro.valsaro.business.login.presenter;

import cn.valsaro.valsaro.common.retrofit.service.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountPresenterMembersInjector implements MembersInjector<AccountPresenter> {
  private final Provider<UserService> serviceProvider;

  public AccountPresenterMembersInjector(Provider<UserService> serviceProvider) {
    // The assert is checked only when assertions are enabled; otherwise a null provider goes
    // unnoticed until get() is called.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  public static MembersInjector<AccountPresenter> create(Provider<UserService> serviceProvider) {
    return new AccountPresenterMembersInjector(serviceProvider);
  }

  @Override
  public void injectMembers(AccountPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls the provider once per injection; whether this yields a new or a shared service depends
    // on the provider's scope.
    instance.loginService = serviceProvider.get();
  }
}
