/*
 * Dagger Factory for AppLifecycleManager. On each get() it obtains a Context from the provider,
 * passes it to AppModule.provideEngine, and turns a null result into a NullPointerException.
 */
package cn.valsaro.valsaro.common.injection.provider;

import android.content.Context;

import cn.valsaro.libraries.wifi.AppLifecycleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EngineFactory implements Factory<AppLifecycleManager> {
    private final AppModule module;

    public EngineFactory(AppModule module, Provider<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public static Factory<AppLifecycleManager> create(AppModule module, Provider<Context> contextProvider) {
        return new EngineFactory(module, contextProvider);
    }

    @Override
    public AppLifecycleManager get() {
        return Preconditions.checkNotNull(module.provideEngine(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This field is final and set in the constructor, so it is assigned before get() reads it,
     * even though it is declared at the end of the class.
     */
    private final Provider<Context> contextProvider;

}
