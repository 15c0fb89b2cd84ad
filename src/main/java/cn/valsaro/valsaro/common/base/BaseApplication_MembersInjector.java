/*
 * Fills a BaseApplication's lifecycleManager, sessionManager and retrofitManager fields from three
 * providers held since construction. create is a static factory that just calls the constructor.
 * injectMembers works on an existing instance and takes one value from each provider per call, in
 * a fixed order.
 */
package cn.valsaro.valsaro.common.base;

import cn.valsaro.libraries.wifi.AppLifecycleManager;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * This class is used to perform field and method injection on members
 * that are annotated for it.
 */
public final class BaseApplication_MembersInjector implements MembersInjector<BaseApplication> {

  private final Provider<AppLifecycleManager> lifecycleProvider;

  private final Provider<SettingsStore> sessionManagerProvider;

  private final Provider<RetrofitManager> retrofitManagerProvider;

  public BaseApplication_MembersInjector(
      Provider<AppLifecycleManager> lifecycleProvider,
      Provider<SettingsStore> sessionManagerProvider,
      Provider<RetrofitManager> retrofitManagerProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later in injectMembers with a NullPointerException.
    assert lifecycleProvider != null;
    this.lifecycleProvider = lifecycleProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert retrofitManagerProvider != null;
    this.retrofitManagerProvider = retrofitManagerProvider;
  }

  public static MembersInjector<BaseApplication> create(
      Provider<AppLifecycleManager> lifecycleProvider,
      Provider<SettingsStore> sessionManagerProvider,
      Provider<RetrofitManager> retrofitManagerProvider) {
    return new BaseApplication_MembersInjector(
        lifecycleProvider, sessionManagerProvider, retrofitManagerProvider);
  }

  @Override
  public void injectMembers(BaseApplication instance) {
    // A null target fails here, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get runs again on every injection, so whether two applications share one object depends on
    // how each provider is bound.
    instance.lifecycleManager = lifecycleProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
    instance.retrofitManager = retrofitManagerProvider.get();
  }
}
