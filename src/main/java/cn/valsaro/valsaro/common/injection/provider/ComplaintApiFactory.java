/*
 * Dagger Factory for the ComplaintApi Retrofit interface. get() pulls a RetrofitManager from its
 * provider, passes it to ServiceModule.provideComplaintApi, and rejects a null result with a
 * NullPointerException. No instance is kept, so every get() makes a fresh module call.
 */
package cn.valsaro.valsaro.common.injection.provider;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.ComplaintApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComplaintApiFactory implements Factory<ComplaintApi> {
    private final ServiceModule module;

    public ComplaintApiFactory(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        assert module != null;
        this.module = module;
        // With assertions disabled, a null provider is stored anyway and only fails when get()
        // calls it.
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    public static Factory<ComplaintApi> create(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        return new ComplaintApiFactory(module, retrofitProvider);
    }

    @Override
    public ComplaintApi get() {
        return Preconditions.checkNotNull(module.provideComplaintApi(retrofitProvider.get()),"Cannot return null from a non-@Nullable @Provides method");
    }

    private final Provider<RetrofitManager> retrofitProvider;

}
