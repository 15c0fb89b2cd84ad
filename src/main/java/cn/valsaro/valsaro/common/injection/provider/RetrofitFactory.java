/*
 * Dagger Factory that returns AppModule.provideRetrofit() on each get(), failing with a
 * NullPointerException if that call returns null.
 */
package cn.valsaro.valsaro.common.injection.provider;

import cn.valsaro.valsaro.common.retrofit.PassportRetrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RetrofitFactory implements Factory<PassportRetrofit> {
    private final AppModule module;

    public RetrofitFactory(AppModule module) {
        assert module != null;
        // The assert above has effect only with assertions enabled.
        this.module = module;
    }

    public static Factory<PassportRetrofit> create(AppModule module) {
        return new RetrofitFactory(module);
    }

    @Override
    public PassportRetrofit get() {
        return Preconditions.checkNotNull(module.provideRetrofit(),"Cannot return null from a non-@Nullable @Provides method");
    }
}
