/*
 * Supplies a UserApi built from a ServiceModule and a provider of RetrofitManager. The constructor
 * or create stores both. Each provideService or b call asks the provider for a RetrofitManager
 * again and hands it to the module's provideServiceD, so the factory keeps no result between
 * calls.
 */
package cn.valsaro.valsaro.common.injection.provider;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.UserApi;

public final class RetrofitServiceFactory implements dagger.internal.b_2 {
    /**
     * Set to true once and never changed, so every !assertionsDisabled check in the constructor is
     * false and a null module or provider is stored without error.
     */
    private static final boolean assertionsDisabled;
    private final ServiceModule module;
    private final javax.inject.a_2<RetrofitManager> retrofitProvider;

    static {
        assertionsDisabled = true;
    }

    public RetrofitServiceFactory(ServiceModule module, javax.inject.a_2<RetrofitManager> retrofitProvider) {
        if (!assertionsDisabled && module == null) {
            throw new AssertionError();
        } else {
            this.module = module;
            if (!assertionsDisabled && retrofitProvider == null) {
                throw new AssertionError();
            } else {
                this.retrofitProvider = retrofitProvider;
            }
        }
    }

    public UserApi provideService() {
        // The module's result goes to dagger.internal.d_2.a together with the non-@Nullable
        // @Provides message.
        return dagger.internal.d_2.a(this.module.provideServiceD(this.retrofitProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object b() {
        // The generic b entry point returns the same UserApi that provideService builds.
        return provideService();
    }

    public static dagger.internal.b_2<UserApi> create(ServiceModule module, javax.inject.a_2<RetrofitManager> retrofitProvider) {
        return new RetrofitServiceFactory(module, retrofitProvider);
    }
}
