/*
 * Dagger Factory that returns AppModule.provideCheckCodeUtil() on each get() and throws
 * NullPointerException with a fixed message if that call gives null.
 */
package cn.valsaro.valsaro.common.injection.provider;

import com.bangcle.comapiprotect.CheckCodeUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CheckCodeUtilFactory implements Factory<CheckCodeUtil>{
    private final AppModule module;

    public CheckCodeUtilFactory(AppModule module){
        // Checked only when assertions are enabled; without them a null module surfaces as an
        // exception on get().
        assert module != null;
        this.module = module;
    }

    public static Factory<CheckCodeUtil> create(AppModule module){
        return new CheckCodeUtilFactory(module);
    }

    @Override
    public CheckCodeUtil get() {
        return Preconditions.checkNotNull(
                module.provideCheckCodeUtil(), "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
