/*
 * Dagger module that supplies app-wide objects, all starting from the Application given to its
 * constructor. The Application itself is exposed as the Context. The Bluetooth, settings and
 * lifecycle providers take that Context as a parameter, so Dagger resolves provideContext before
 * calling them. The remaining providers take no arguments and return whatever the static accessor
 * on each type hands back. Every method is @Singleton, so a component carrying that scope reuses
 * one result per binding.
 */
package cn.valsaro.valsaro.common.injection.provider;

import android.app.Application;
import android.content.Context;

import cn.valsaro.libraries.bluetooth.BluetoothConnector;
import cn.valsaro.libraries.image.ImageManager;
import cn.valsaro.libraries.wifi.AppLifecycleManager;
import cn.valsaro.valsaro.common.retrofit.PassportRetrofit;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.capability.SettingsStore;

import com.bangcle.comapiprotect.CheckCodeUtil;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * A module provide DI for some objects which are unable use @Inject for initialization.
 */
@Module
public class AppModule {
    /**
     * Must be non-null by the time provideContext runs, because ContextFactory turns a null return
     * into a NullPointerException.
     */
    protected Application application;

    public AppModule(Application application) {
        this.application = application;
    }
	
	@Provides
	@Singleton
	public Context provideContext() {
		// Application is itself a Context, so it is returned as is; it is the Context that every
		// Context-taking provider in this module receives.
		return application;
	}

	@Provides
	@Singleton
	public BluetoothConnector provideBluetoothManager(Context context) {
		return BluetoothConnector.getInstance(context);
	}

    @Provides
    @Singleton
    public ImageManager provideLibraryService() {
        return ImageManager.getInstance();
    }

    /**
     * Package-private is enough here, because DataCacheFactory calls it from this same package;
     * the same holds for the two Retrofit providers below.
     */
    @Provides
    @Singleton
    SettingsStore provideDataCache(Context context) {
        return SettingsStore.getInstance(context);
    }

	@Provides
    @Singleton
    public AppLifecycleManager provideEngine(Context context) {
        return AppLifecycleManager.getInstance(context);
    }

    @Provides
    @Singleton
    RetrofitManager provideRetrofitClient() {
        return RetrofitManager.getInstance();
    }

    @Provides
    @Singleton
    PassportRetrofit provideRetrofit() {
        return PassportRetrofit.getInstance();
    }

    @Provides
    @Singleton
    public CheckCodeUtil provideCheckCodeUtil(){
        return CheckCodeUtil.instance();
    }
}
