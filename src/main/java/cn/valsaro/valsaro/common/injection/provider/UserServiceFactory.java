/*
 * Dagger Factory for UserService. get() resolves a PassportRetrofit, not RetrofitManager, from its
 * provider, passes it to ServiceModule.provideUserService, and throws a NullPointerException if
 * the module returns null. No result is cached between calls.
 */
package cn.valsaro.valsaro.common.injection.provider;

import cn.valsaro.valsaro.common.retrofit.PassportRetrofit;
import cn.valsaro.valsaro.common.retrofit.service.UserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserServiceFactory implements Factory<UserService> {
    private final ServiceModule module;

    public UserServiceFactory(ServiceModule module, Provider<PassportRetrofit> retrofitProvider) {
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        // Checked only when assertions are enabled; otherwise a null provider fails when get()
        // first calls it.
        this.retrofitProvider = retrofitProvider;
    }

    public static Factory<UserService> create(ServiceModule module, Provider<PassportRetrofit> retrofitProvider) {
        return new UserServiceFactory(module, retrofitProvider);
    }

    @Override
    public UserService get() {
        return Preconditions.checkNotNull(module.provideUserService(retrofitProvider.get()),"Cannot return null from a non-@Nullable @Provides method");
    }

    private final Provider<PassportRetrofit> retrofitProvider;

}
