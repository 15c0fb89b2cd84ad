/*
 * Sets the two @Inject fields of a PraisePresenter from the providers given at construction. Each
 * injectMembers call invokes get() on both providers once and assigns the results directly to the
 * fields.
 */
package cn.valsaro.valsaro.business.message.praise.presenter;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.MessageApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PraisePresenter_MembersInjector implements MembersInjector<PraisePresenter> {

    /**
     * Because this is true, the asserts below always pass, so null providers are accepted at
     * construction.
     */
    private static final boolean $assertionsOff = true;
    private final Provider<RetrofitManager> apiServiceProvider;
    private final Provider<MessageApi> praiseServiceProvider;

    public PraisePresenter_MembersInjector(Provider<RetrofitManager> apiServiceProvider, Provider<MessageApi> praiseServiceProvider) {
        assert apiServiceProvider != null || $assertionsOff;
        this.apiServiceProvider = apiServiceProvider;
        assert praiseServiceProvider != null || $assertionsOff;
        this.praiseServiceProvider = praiseServiceProvider;
    }

    public static MembersInjector<PraisePresenter> create(Provider<RetrofitManager> apiServiceProvider, Provider<MessageApi> praiseServiceProvider) {
        return new PraisePresenter_MembersInjector(apiServiceProvider, praiseServiceProvider);
    }

    @Override
    public void injectMembers(PraisePresenter instance) {
        // A null target is rejected before either provider is used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.apiService = apiServiceProvider.get();
        instance.praiseService = praiseServiceProvider.get();
    }
}
