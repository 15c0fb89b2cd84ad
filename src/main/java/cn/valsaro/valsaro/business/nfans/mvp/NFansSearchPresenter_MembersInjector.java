/*
 * Dagger members injector for `NFansSearchPresenter`. It copies a value from each of two providers
 * into the presenter's `mRetrofitManager` and `mService` fields. `create` wraps the constructor.
 * `injectMembers` calls each provider's `get` on every injection, so the presenter gets whatever
 * instances those bindings supply at that moment.
 */
package cn.valsaro.valsaro.business.nfans.mvp;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.NFansApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NFansSearchPresenter_MembersInjector
        implements MembersInjector<NFansSearchPresenter> {
    /**
     * Always true, which disables the provider null checks in the constructor.
     */
    private static final boolean $assertionsOff = true;

    private final Provider<RetrofitManager> mRetrofitManagerProvider;
    private final Provider<NFansApi> mServiceProvider;

    public NFansSearchPresenter_MembersInjector (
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

    public static MembersInjector<NFansSearchPresenter> create(
            Provider<RetrofitManager> mRetrofitManagerProvider,
            Provider<NFansApi> mServiceProvider) {
        return new NFansSearchPresenter_MembersInjector(mRetrofitManagerProvider,
                mServiceProvider);
    }

    @Override
    public void injectMembers(NFansSearchPresenter instance) {
        // Fails fast with a clear message when asked to inject into null.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mRetrofitManager = mRetrofitManagerProvider.get();
        instance.mService = mServiceProvider.get();
    }
}
