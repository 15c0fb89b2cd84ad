/*
 * Dagger Factory for FollowService. get() takes a RetrofitManager from the provider, passes it to
 * ServiceModule.provideFollowService, and rejects a null return with a NullPointerException. The
 * factory holds no result, so each call builds anew.
 */
package cn.valsaro.valsaro.common.injection.provider;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.FollowService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FollowServiceFactory implements Factory<FollowService> {
    private final ServiceModule module;

    public FollowServiceFactory(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    public static Factory<FollowService> create(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        return new FollowServiceFactory(module, retrofitProvider);
    }

    @Override
    public FollowService get() {
        // Calling retrofitProvider.get() here, not in the constructor, delays resolving the
        // RetrofitManager until a FollowService is requested.
        return Preconditions.checkNotNull(module.provideFollowService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    private final Provider<RetrofitManager> retrofitProvider;

}
