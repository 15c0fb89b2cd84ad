/*
 * Dagger Factory that returns AppModule.provideRetrofitClient() on each get() and throws a
 * NullPointerException with a fixed message if the result is null.
 */
package cn.valsaro.valsaro.common.injection.provider;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RetrofitClientFactory implements Factory<RetrofitManager> {
    private final AppModule module;

    public RetrofitClientFactory(AppModule module) {
        assert module != null;
        // Stored as given when assertions are disabled.
        this.module = module;
    }

    public static Factory<RetrofitManager> create(AppModule module) {
        return new RetrofitClientFactory(module);
    }

    @Override
    public RetrofitManager get() {
        return Preconditions.checkNotNull(module.provideRetrofitClient(),"Cannot return null from a non-@Nullable @Provides method");
    }
}
