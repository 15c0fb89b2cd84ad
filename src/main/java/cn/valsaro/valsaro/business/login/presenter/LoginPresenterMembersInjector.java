/*
 * Dagger members injector that fills the four @Inject fields of ThirdPartyLoginPresenter from
 * providers given at creation. create is a static factory over the constructor. injectMembers
 * rejects a null target and takes one value from each provider per call.
 */
package cn.valsaro.valsaro.business.login.presenter;

import cn.valsaro.valsaro.common.retrofit.PassportRetrofit;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.UserApi;
import cn.valsaro.valsaro.common.retrofit.service.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginPresenterMembersInjector implements MembersInjector<ThirdPartyLoginPresenter> {
    private final Provider<PassportRetrofit> retrofitManagerProvider;
    private final Provider<RetrofitManager> rxApiClientProvider;
    private final Provider<UserApi> accountServiceProvider;
    private final Provider<UserService> loginServiceProvider;

    public LoginPresenterMembersInjector(Provider<PassportRetrofit> retrofitManagerProvider, Provider<RetrofitManager> rxApiClientProvider, Provider<UserApi> accountServiceProvider, Provider<UserService> loginServiceProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider surfaces
        // later, when injectMembers calls get on it.
        assert retrofitManagerProvider != null;
        this.retrofitManagerProvider = retrofitManagerProvider;
        assert rxApiClientProvider != null;
        this.rxApiClientProvider = rxApiClientProvider;
        assert accountServiceProvider != null;
        this.accountServiceProvider = accountServiceProvider;
        assert loginServiceProvider != null;
        this.loginServiceProvider = loginServiceProvider;
    }

    public static MembersInjector<ThirdPartyLoginPresenter> create(Provider<PassportRetrofit> retrofitManagerProvider, Provider<RetrofitManager> rxApiClientProvider, Provider<UserApi> accountServiceProvider, Provider<UserService> loginServiceProvider) {
        return new LoginPresenterMembersInjector(retrofitManagerProvider, rxApiClientProvider, accountServiceProvider, loginServiceProvider);
    }

    @Override
    public void injectMembers(ThirdPartyLoginPresenter instance) {
        if (instance == null) throw new NullPointerException("Cannot inject members into a null reference");
        // Writes the package-visible fields directly, one get per provider per call, so whether
        // instances are shared depends on each provider's own scope.
        instance.retrofitManager = retrofitManagerProvider.get();
        instance.rxApiClient = rxApiClientProvider.get();
        instance.accountService = accountServiceProvider.get();
        instance.loginService = loginServiceProvider.get();
    }
}
