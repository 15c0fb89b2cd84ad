/*
 * Dagger members injector for MineSetPwdActivity that fills the same two fields as
 * ModifyPwdActivity_MembersInjector, but apiClient comes from a PassportRetrofit provider; each
 * injectMembers call takes one get() from each provider.
 */
package cn.valsaro.valsaro.business.mine;

import cn.valsaro.valsaro.common.retrofit.PassportRetrofit;
import cn.valsaro.valsaro.common.retrofit.service.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetPwdActivity_MembersInjector implements MembersInjector<MineSetPwdActivity> {
    private final Provider<PassportRetrofit> httpClientProvider;
    private final Provider<UserService> apiServiceProvider;

    public SetPwdActivity_MembersInjector(Provider<PassportRetrofit> httpClientProvider,
                                          Provider<UserService> apiServiceProvider) {
        // Checked only with assertions enabled; without them a null provider is kept and fails at
        // the first injectMembers call.
        assert httpClientProvider != null;
        this.httpClientProvider = httpClientProvider;
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static MembersInjector<MineSetPwdActivity> create(
            Provider<PassportRetrofit> httpClientProvider,
            Provider<UserService> apiServiceProvider) {
        return new SetPwdActivity_MembersInjector(httpClientProvider, apiServiceProvider);
    }

    @Override
    public void injectMembers(MineSetPwdActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The two get() calls consult the providers in this order, client first.
        instance.apiClient = httpClientProvider.get();
        instance.userService = apiServiceProvider.get();
    }
}
