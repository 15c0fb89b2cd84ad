/*
 * Dagger Factory for the DiscoveryService interface. Each get() fetches a RetrofitManager from the
 * provider, hands it to ServiceModule.provideDiscoveryService, and converts a null result into a
 * NullPointerException carrying the fixed message. Nothing is cached here, so repeated calls
 * return new module results.
 */
package cn.valsaro.valsaro.common.injection.provider;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.DiscoveryService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DiscoveryServiceFactory implements Factory<DiscoveryService> {
    private final ServiceModule module;

    public DiscoveryServiceFactory(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        // The null checks above are active only under enabled assertions, so a null provider would
        // otherwise fail at get().
        this.retrofitProvider = retrofitProvider;
    }

    public static Factory<DiscoveryService> create(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        return new DiscoveryServiceFactory(module, retrofitProvider);
    }

    @Override
    public DiscoveryService get() {
        return Preconditions.checkNotNull(module.provideDiscoveryService(retrofitProvider.get()),"Cannot return null from a non-@Nullable @Provides method");
    }

    private final Provider<RetrofitManager> retrofitProvider;

}
