/*
 * Sets JPushManager's injected RetrofitManager from a Dagger provider, taking a new value from the
 * provider on each injectMembers call. A null instance throws NullPointerException instead of
 * failing on the field write.
 */
package cn.valsaro.valsaro.business.jpush;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class JPushManagerInjector implements MembersInjector<JPushManager> {
    private final Provider<RetrofitManager> apiServiceProvider;

    /**
     * The null check runs only when assertions are enabled; otherwise a null provider surfaces in
     * injectMembers.
     */
    public JPushManagerInjector(Provider<RetrofitManager> apiServiceProvider) {
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static MembersInjector<JPushManager> create(Provider<RetrofitManager> apiServiceProvider) {
        return new JPushManagerInjector(apiServiceProvider);
    }

    @Override public void injectMembers(JPushManager instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.apiService = apiServiceProvider.get();
    }
}
