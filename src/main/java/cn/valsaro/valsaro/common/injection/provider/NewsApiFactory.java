/*
 * Dagger Factory for NewsApi. get() takes a RetrofitManager from its provider, feeds it to
 * ServiceModule.provideNewsApi, and throws a NullPointerException on a null return. The factory
 * keeps no instance, so each get() asks the module again.
 */
package cn.valsaro.valsaro.common.injection.provider;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.NewsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NewsApiFactory implements Factory<NewsApi> {
    private final ServiceModule module;

    public NewsApiFactory(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        // Only enforced when Java assertions are turned on; otherwise a null surfaces at get().
        this.retrofitProvider = retrofitProvider;
    }

    public static Factory<NewsApi> create(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        return new NewsApiFactory(module, retrofitProvider);
    }

    @Override
    public NewsApi get() {
        return Preconditions.checkNotNull(module.provideNewsApi(retrofitProvider.get()),"Cannot return null from a non-@Nullable @Provides method");
    }

    private final Provider<RetrofitManager> retrofitProvider;

}
