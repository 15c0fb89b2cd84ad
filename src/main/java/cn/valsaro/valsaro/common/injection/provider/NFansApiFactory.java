/*
 * Dagger Factory for NFansApi. Each get() obtains a RetrofitManager from the provider, passes it
 * to ServiceModule.provideNFansApi, and turns a null result into a NullPointerException with the
 * fixed message. No result is cached between calls.
 */
package cn.valsaro.valsaro.common.injection.provider;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.NFansApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NFansApiFactory implements Factory<NFansApi> {
    private final ServiceModule module;

    public NFansApiFactory(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        // Asserts are skipped unless assertions are enabled, so a null provider would first fail
        // in get().
        this.retrofitProvider = retrofitProvider;
    }

    public static Factory<NFansApi> create(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        return new NFansApiFactory(module, retrofitProvider);
    }

    @Override
    public NFansApi get() {
        return Preconditions.checkNotNull(module.provideNFansApi(retrofitProvider.get()),"Cannot return null from a non-@Nullable @Provides method");
    }

    private final Provider<RetrofitManager> retrofitProvider;

}
