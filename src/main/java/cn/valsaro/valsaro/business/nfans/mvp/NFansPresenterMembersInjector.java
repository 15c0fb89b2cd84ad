/*
 * Dagger members injector that fills the `mRetrofitManager` and `mService` fields of
 * `NFansPresenter` from two providers. `create` builds one from the providers. `injectMembers`
 * then calls `get` on each provider every time it injects an instance, so each injection gets
 * whatever those providers hand out.
 */
package cn.valsaro.valsaro.business.nfans.mvp;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.NFansApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NFansPresenterMembersInjector implements MembersInjector<NFansPresenter> {
    /**
     * Always true here, so the constructor's null checks on the providers never run.
     */
    private static final boolean $assertionsOff = true;

    private final Provider<RetrofitManager> mRetrofitManagerProvider;
    private final Provider<NFansApi> mServiceProvider;

    public NFansPresenterMembersInjector(
            Provider<RetrofitManager> mRetrofitManagerProvider,
            Provider<NFansApi> mServiceProvider) {
        if (!$assertionsOff && mRetrofitManagerProvider == null) {
            throw new AssertionError();
        }
        this.mRetrofitManagerProvider = mRetrofitManagerProvider;
        if (!$assertionsOff && mServiceProvider == null) {
            throw new AssertionError();
        }
        this.mServiceProvider = mServiceProvider;
    }

    public static MembersInjector<NFansPresenter> create(
            Provider<RetrofitManager> mRetrofitManagerProvider,
            Provider<NFansApi> mServiceProvider) {
        return new NFansPresenterMembersInjector(mRetrofitManagerProvider, mServiceProvider);
    }

    @Override
    public void injectMembers(NFansPresenter instance) {
        // A null instance is rejected at once with a message, rather than failing on the first
        // field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mRetrofitManager = mRetrofitManagerProvider.get();
        instance.mService = mServiceProvider.get();
    }
}
