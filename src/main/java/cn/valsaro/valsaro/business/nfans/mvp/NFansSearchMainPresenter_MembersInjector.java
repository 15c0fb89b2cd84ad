package cn.valsaro.valsaro.business.nfans.mvp;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.NFansApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NFansSearchMainPresenter_MembersInjector
        implements MembersInjector<NFansSearchMainPresenter> {

    /**
     * Always true, so the provider null checks below are skipped.
     */
    private static final boolean $assertionsOff = true;
    private final Provider<RetrofitManager> mRetrofitManagerProvider;
    private final Provider<NFansApi> mServiceProvider;

    public NFansSearchMainPresenter_MembersInjector(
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

    public static MembersInjector<NFansSearchMainPresenter> create(
            Provider<RetrofitManager> mRetrofitManagerProvider,
            Provider<NFansApi> mServiceProvider) {
        return new NFansSearchMainPresenter_MembersInjector(
                mRetrofitManagerProvider,
                mServiceProvider
        );
    }

    @Override
    public void injectMembers(NFansSearchMainPresenter instance) {
        // A null target is rejected with an explicit message.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Values are taken from the providers on each injection. Sharing depends on how the
        // providers are scoped.
        instance.mRetrofitManager = mRetrofitManagerProvider.get();
        instance.mService = mServiceProvider.get();
    }
}
