/*
 * Dagger Factory that returns AppModule.provideLibraryService() on every get() and raises a
 * NullPointerException with the fixed message if that call yields null.
 */
package cn.valsaro.valsaro.common.injection.provider;

import cn.valsaro.libraries.image.ImageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LibraryServiceFactory implements Factory<ImageManager> {
    private final AppModule module;

    public LibraryServiceFactory(AppModule module) {
        // Takes effect only with assertions enabled.
        assert module != null;
        this.module = module;
    }

    public static Factory<ImageManager> create(AppModule module) {
        return new LibraryServiceFactory(module);
    }

    @Override
    public ImageManager get() {
        return Preconditions.checkNotNull(module.provideLibraryService(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
