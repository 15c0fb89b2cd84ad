/*
 * Dagger Factory for RankApi. get() fetches a RetrofitManager through the provider, hands it to
 * ServiceModule.provideRankApi, and converts a null result into a NullPointerException. No
 * instance is cached, so each call reaches the module again.
 */
package cn.valsaro.valsaro.common.injection.provider;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.RankApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RankApiFactory implements Factory<RankApi> {
    private final ServiceModule module;

    public RankApiFactory(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        // With assertions off, a null provider goes unchecked here and fails on the first get().
        this.retrofitProvider = retrofitProvider;
    }

    public static Factory<RankApi> create(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        return new RankApiFactory(module, retrofitProvider);
    }

    @Override
    public RankApi get() {
        return Preconditions.checkNotNull(module.provideRankApi(retrofitProvider.get()),"Cannot return null from a non-@Nullable @Provides method");
    }

    private final Provider<RetrofitManager> retrofitProvider;

}
