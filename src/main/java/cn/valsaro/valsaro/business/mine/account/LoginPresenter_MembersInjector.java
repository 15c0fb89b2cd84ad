/*
 * Fills LoginPresenter's three @Inject fields from providers. create and the constructor only
 * store the providers; each injectMembers call asks every provider for a value and assigns it
 * straight to the instance's package-private fields.
 */
package cn.valsaro.valsaro.business.mine.account;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.UserApi;
import cn.valsaro.valsaro.common.retrofit.service.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginPresenter_MembersInjector implements MembersInjector<LoginPresenter> {
  private final Provider<RetrofitManager> clientProvider;
  private final Provider<UserApi> userServiceProvider;
  private final Provider<UserService> accountServiceProvider;

  public LoginPresenter_MembersInjector(
      Provider<RetrofitManager> clientProvider,
      Provider<UserApi> userServiceProvider,
      Provider<UserService> accountServiceProvider) {
    // These checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and a NullPointerException arises on the first injectMembers call.
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
  }

  public static MembersInjector<LoginPresenter> create(
      Provider<RetrofitManager> clientProvider,
      Provider<UserApi> userServiceProvider,
      Provider<UserService> accountServiceProvider) {
    return new LoginPresenter_MembersInjector(clientProvider, userServiceProvider, accountServiceProvider);
  }

  @Override
  public void injectMembers(LoginPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh get() per field on every call, so what each instance receives depends on how each
    // provider is scoped.
    instance.retrofitClient = clientProvider.get();
    instance.userService = userServiceProvider.get();
    instance.accountService = accountServiceProvider.get();
  }

}
