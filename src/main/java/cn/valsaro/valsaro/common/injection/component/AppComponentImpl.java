/*
 * Implements AppComponent by creating one provider per AppModule binding and serving each getter
 * from those providers. Every provider is wrapped with DoubleCheck, so the first get() builds the
 * object through its factory and later calls return that same instance for this component.
 * initialize runs once from the constructor and assigns providers in dependency order. The context
 * provider comes first because the engine, data cache and Bluetooth factories take it, followed by
 * the three providers the BaseApplication injector needs before that injector is created.
 */
package cn.valsaro.valsaro.common.injection.component;

import android.content.Context;

import cn.valsaro.libraries.bluetooth.BluetoothConnector;
import cn.valsaro.libraries.image.ImageManager;
import cn.valsaro.libraries.wifi.AppLifecycleManager;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.BaseApplication_MembersInjector;
import cn.valsaro.valsaro.common.injection.provider.AppModule;
import cn.valsaro.valsaro.common.injection.provider.BluetoothManagerFactory;
import cn.valsaro.valsaro.common.injection.provider.CheckCodeUtilFactory;
import cn.valsaro.valsaro.common.injection.provider.ContextFactory;
import cn.valsaro.valsaro.common.injection.provider.DataCacheFactory;
import cn.valsaro.valsaro.common.injection.provider.EngineFactory;
import cn.valsaro.valsaro.common.injection.provider.LibraryServiceFactory;
import cn.valsaro.valsaro.common.injection.provider.RetrofitClientFactory;
import cn.valsaro.valsaro.common.injection.provider.RetrofitFactory;
import cn.valsaro.valsaro.common.retrofit.PassportRetrofit;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;

import com.bangcle.comapiprotect.CheckCodeUtil;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppComponentImpl implements AppComponent {
    private static final boolean $assertionsOff;
    private Provider<Context> contextProvider;
    private MembersInjector<BaseApplication> applicationInjector;
    private Provider<AppLifecycleManager> preferencesProvider;
    private Provider<ImageManager> storageProvider;
    private Provider<RetrofitManager> retrofitProvider;
    private Provider<BluetoothConnector> bluetoothManagerProvider;
    private Provider<SettingsStore> appConfigProvider;
    private Provider<CheckCodeUtil> checkCodeUtilProvider;
    private Provider<PassportRetrofit> retrofitClientProvider;


    static {
        $assertionsOff = true;
    }

    private AppComponentImpl(Builder builder) {
        if (!$assertionsOff && builder == null) {
            throw new AssertionError();
        }
        initialize(builder);
    }


    private void initialize(final Builder builder) {
        this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));
        this.preferencesProvider = DoubleCheck.provider(EngineFactory.create(builder.appModule, contextProvider));
        this.appConfigProvider = DoubleCheck.provider(DataCacheFactory.create(builder.appModule, contextProvider));
        this.retrofitProvider = DoubleCheck.provider(RetrofitClientFactory.create(builder.appModule));
        // BaseApplication receives the AppLifecycleManager, SettingsStore and RetrofitManager
        // singletons, so it shares instances with later callers of getAppConfig and getRetrofit.
        this.applicationInjector =
                BaseApplication_MembersInjector.create(
                        preferencesProvider,
                        appConfigProvider,
                        retrofitProvider);
        this.storageProvider = DoubleCheck.provider(LibraryServiceFactory.create(builder.appModule));
        this.retrofitClientProvider = DoubleCheck.provider(RetrofitFactory.create(builder.appModule));
        // Shares contextProvider, so the connector is built with the same Context that getContext
        // returns.
        this.bluetoothManagerProvider = DoubleCheck.provider(BluetoothManagerFactory.create(builder.appModule, this.contextProvider));
        this.checkCodeUtilProvider = DoubleCheck.provider(CheckCodeUtilFactory.create(builder.appModule));
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Context getContext() {
        return contextProvider.get();
    }

    @Override
    public void inject(BaseApplication application) {
        applicationInjector.injectMembers(application);
    }

    @Override
    public RetrofitManager getRetrofit() {
        // Backed by RetrofitClientFactory, while getRetrofitClient below is backed by
        // RetrofitFactory.
        return retrofitProvider.get();
    }

    @Override
    public PassportRetrofit getRetrofitClient() {
        return retrofitClientProvider.get();
    }

    @Override
    public BluetoothConnector getBluetoothManager() {
        return bluetoothManagerProvider.get();
    }

    @Override
    public SettingsStore getAppConfig() {
        return appConfigProvider.get();
    }

    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        /**
         * AppModule has no default, so build throws IllegalStateException until setAppModule is
         * called, and setAppModule itself rejects null.
         */
        public AppComponent build() {
            if (this.appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new AppComponentImpl(this);
        }

        public Builder setAppModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
