/*
 * Dagger Factory for NewsService. Each get() pulls a RetrofitManager from the provider, passes it
 * to ServiceModule.provideNewsService, and rejects a null result with a NullPointerException.
 * Because nothing is held here, repeated calls produce separate module results.
 */
package cn.valsaro.valsaro.common.injection.provider;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.NewsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NewsServiceFactory implements Factory<NewsService> {
    private final ServiceModule module;

    public NewsServiceFactory(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        // These asserts are inactive unless assertions are enabled, so a null provider is
        // otherwise stored and fails when used.
        this.retrofitProvider = retrofitProvider;
    }

    public static Factory<NewsService> create(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        return new NewsServiceFactory(module, retrofitProvider);
    }

    @Override
    public NewsService get() {
        return Preconditions.checkNotNull(module.provideNewsService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    private final Provider<RetrofitManager> retrofitProvider;

}
