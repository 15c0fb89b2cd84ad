/*
 * Dagger members injector for MinePresenter: it keeps one Provider per injected field and, when
 * injectMembers runs, assigns each field of the given presenter from its provider. Providers are
 * queried at injection time, not at construction, so each injection gets whatever the providers
 * yield then.
 */
package cn.valsaro.valsaro.business.mine.account;

import cn.valsaro.valsaro.common.retrofit.PassportRetrofit;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.FollowService;
import cn.valsaro.valsaro.common.retrofit.service.UserApi;
import cn.valsaro.valsaro.common.retrofit.service.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MinePresenterInjector implements MembersInjector<MinePresenter> {
  private final Provider<RetrofitManager> retrofitManagerProvider;

  private final Provider<PassportRetrofit> requestManagerProvider;

  private final Provider<UserApi> userServiceProvider;

  private final Provider<UserService> authServiceProvider;

  private final Provider<FollowService> fansServiceProvider;

  public MinePresenterInjector(
      Provider<RetrofitManager> retrofitManagerProvider,
      Provider<PassportRetrofit> requestManagerProvider,
      Provider<UserApi> userServiceProvider,
      Provider<UserService> authServiceProvider,
      Provider<FollowService> fansServiceProvider) {
    // These asserts check only when assertions are enabled; otherwise a null provider surfaces
    // later, in injectMembers.
    assert retrofitManagerProvider != null;
    this.retrofitManagerProvider = retrofitManagerProvider;
    assert requestManagerProvider != null;
    this.requestManagerProvider = requestManagerProvider;
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
    assert authServiceProvider != null;
    this.authServiceProvider = authServiceProvider;
    assert fansServiceProvider != null;
    this.fansServiceProvider = fansServiceProvider;
  }

  /**
   * Static factory that just forwards to the constructor, returning the MembersInjector interface
   * type.
   */
  public static MembersInjector<MinePresenter> create(
      Provider<RetrofitManager> retrofitManagerProvider,
      Provider<PassportRetrofit> requestManagerProvider,
      Provider<UserApi> userServiceProvider,
      Provider<UserService> authServiceProvider,
      Provider<FollowService> fansServiceProvider) {
    return new MinePresenterInjector(
        retrofitManagerProvider,
        requestManagerProvider,
        userServiceProvider,
        authServiceProvider,
        fansServiceProvider);
  }

  @Override
  public void injectMembers(MinePresenter instance) {
    // A null instance throws at once instead of failing on the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order, one provider get per field and per injection.
    instance.retrofitManager = retrofitManagerProvider.get();
    instance.requestManager = requestManagerProvider.get();
    instance.userService = userServiceProvider.get();
    instance.authService = authServiceProvider.get();
    instance.fansService = fansServiceProvider.get();
  }
}
