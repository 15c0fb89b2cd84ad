/*
 * Fills the retrofitManager and service fields of an AttentListPresenter from two Dagger
 * providers, reading each provider at the moment injectMembers runs.
 */
package cn.valsaro.valsaro.business.attent.presenter;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.FollowService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AttentListPresenterMembersInjector implements MembersInjector<AttentListPresenter> {
    private final Provider<RetrofitManager> retrofitManagerProvider;
    private final Provider<FollowService> serviceProvider;

    public AttentListPresenterMembersInjector(Provider<RetrofitManager> retrofitManagerProvider, Provider<FollowService> serviceProvider) {
        // These asserts are checked only when assertions are enabled at runtime.
        assert retrofitManagerProvider != null;
        this.retrofitManagerProvider = retrofitManagerProvider;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
    }

    public static MembersInjector<AttentListPresenter> create(Provider<RetrofitManager> retrofitManagerProvider, Provider<FollowService> serviceProvider) {
        return new AttentListPresenterMembersInjector(retrofitManagerProvider, serviceProvider);
    }

    @Override
    public void injectMembers(AttentListPresenter instance) {
        // A null target fails at once with NullPointerException instead of when a field is set.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.retrofitManager = this.retrofitManagerProvider.get();
            instance.service = this.serviceProvider.get();
        }
    }
}
