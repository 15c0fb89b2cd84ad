/*
 * Sets HomePresenter's two injected service fields from Dagger providers, so the presenter can be
 * built by hand with its view and receive its services afterwards. Each injectMembers call asks
 * both providers for a value, so whether instances are shared depends on how the providers are
 * scoped.
 */
package cn.valsaro.valsaro.business.home.main.presenter;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.NewsApi;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class HomePresenterInjector implements MembersInjector<HomePresenter> {
    private final Provider<RetrofitManager> apiServiceProvider;
    private final Provider<NewsApi> homeServiceProvider;

    public HomePresenterInjector(Provider<RetrofitManager> apiServiceProvider, Provider<NewsApi> homeServiceProvider) {
        // These asserts only run when assertions are enabled. Without them, a null provider fails
        // later, inside injectMembers.
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
        assert homeServiceProvider != null;
        this.homeServiceProvider = homeServiceProvider;
    }

    public static MembersInjector<HomePresenter> create(Provider<RetrofitManager> apiServiceProvider,
                                                        Provider<NewsApi> homeServiceProvider) {
        return new HomePresenterInjector(apiServiceProvider, homeServiceProvider);
    }

    @Override public void injectMembers(HomePresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.apiService = apiServiceProvider.get();
        instance.homeService = homeServiceProvider.get();
    }
}
