/*
 * Dagger Factory for VehicleService. Each get() takes a RetrofitManager from the provider, hands
 * it to ServiceModule.provideVehicleService, and turns a null return into a NullPointerException
 * with the fixed message. The factory keeps nothing, so each call asks the module anew.
 */
package cn.valsaro.valsaro.common.injection.provider;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VehicleServiceFactory implements Factory<VehicleService> {
    private final ServiceModule module;

    public VehicleServiceFactory(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        // Only active under enabled assertions, so a null provider would otherwise be stored and
        // fail at get().
        this.retrofitProvider = retrofitProvider;
    }

    public static Factory<VehicleService> create(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        return new VehicleServiceFactory(module, retrofitProvider);
    }

    @Override
    public VehicleService get() {
        return Preconditions.checkNotNull(module.provideVehicleService(retrofitProvider.get()),"Cannot return null from a non-@Nullable @Provides method");
    }

    private final Provider<RetrofitManager> retrofitProvider;

}
