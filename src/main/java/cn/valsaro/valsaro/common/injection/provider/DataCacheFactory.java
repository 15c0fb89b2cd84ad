/*
 * Dagger Factory that produces the SettingsStore. get() first resolves a Context from its
 * provider, then passes it to AppModule.provideDataCache, and throws a NullPointerException if the
 * result is null.
 */
package cn.valsaro.valsaro.common.injection.provider;

import android.content.Context;

import cn.valsaro.valsaro.capability.SettingsStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataCacheFactory implements Factory<SettingsStore> {
    private final AppModule module;

    /**
     * It can call the package-private provideDataCache because both classes share a package; the
     * asserts below apply only when assertions are enabled.
     */
    public DataCacheFactory(AppModule module, Provider<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public static Factory<SettingsStore> create(AppModule module, Provider<Context> contextProvider) {
        return new DataCacheFactory(module, contextProvider);
    }

    @Override
    public SettingsStore get() {
        return Preconditions.checkNotNull(module.provideDataCache(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private final Provider<Context> contextProvider;

}
