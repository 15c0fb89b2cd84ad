/*
 * Declares the application-wide, @Singleton-scoped Dagger component built from AppModule. Besides
 * injecting BaseApplication, it exposes the context, both retrofit clients, the Bluetooth
 * connector and the settings store through getters that ActivityComponentImpl calls.
 */
package cn.valsaro.valsaro.common.injection.component;

import android.content.Context;

import cn.valsaro.libraries.bluetooth.BluetoothConnector;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.provider.AppModule;
import cn.valsaro.valsaro.common.retrofit.PassportRetrofit;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;

import dagger.Component;

import javax.inject.Singleton;

/**
 * 功能: App component
 */
@Component(modules = AppModule.class)
@Singleton
public interface AppComponent {
    Context getContext();

    void inject(BaseApplication application);

    // Exposed to sub-graphs.
    RetrofitManager getRetrofit();

    PassportRetrofit getRetrofitClient();

    BluetoothConnector getBluetoothManager();

    SettingsStore getAppConfig();
}
