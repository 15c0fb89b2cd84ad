/*
 * Dagger Factory that hands out the Context from AppModule.provideContext and fails with a
 * NullPointerException if the module's Application field is null.
 */
package cn.valsaro.valsaro.common.injection.provider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {

    private final AppModule module;

    public ContextFactory(AppModule module) {
        // Enforced only when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    public static Factory<Context> create(AppModule module) {
        return new ContextFactory(module);
    }

    @Override
    public Context get() {
        return Preconditions.checkNotNull(module.provideContext(),  "Cannot return null from a non-@Nullable @Provides method");
    }
}
