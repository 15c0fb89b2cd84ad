/*
 * Dagger members injector for MineModifyPwdActivity: create or the constructor takes two
 * providers, and each injectMembers call fetches one value from each, assigning the
 * RetrofitManager to apiClient and the UserService to userService.
 */
package cn.valsaro.valsaro.business.mine;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ModifyPwdActivity_MembersInjector implements MembersInjector<MineModifyPwdActivity> {
    private final Provider<RetrofitManager> retrofitClientProvider;
    private final Provider<UserService> apiServiceProvider;

    public ModifyPwdActivity_MembersInjector(Provider<RetrofitManager> retrofitClientProvider,
                                             Provider<UserService> apiServiceProvider) {
        // These null checks run only when the JVM has assertions enabled; otherwise a null
        // provider is stored and fails later at get().
        assert retrofitClientProvider != null;
        this.retrofitClientProvider = retrofitClientProvider;
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static MembersInjector<MineModifyPwdActivity> create(
            Provider<RetrofitManager> retrofitClientProvider,
            Provider<UserService> apiServiceProvider) {
        return new ModifyPwdActivity_MembersInjector(retrofitClientProvider, apiServiceProvider);
    }

    @Override
    public void injectMembers(MineModifyPwdActivity instance) {
        // A null activity is rejected before any provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.apiClient = retrofitClientProvider.get();
        instance.userService = apiServiceProvider.get();
    }
}
