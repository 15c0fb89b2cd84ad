/*
 * Dagger member injector for DeviceSettingPresenter: it holds providers for RetrofitManager and
 * VehicleService and, on each injectMembers call, assigns the presenter's package-private
 * apiService and settingService fields with the values the providers return.
 */
package cn.valsaro.valsaro.business.device.presenter;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DeviceSettingPresenterInjector implements MembersInjector<DeviceSettingPresenter> {
    private final Provider<RetrofitManager> apiServiceProvider;
    private final Provider<VehicleService> settingServiceProvider;

    public DeviceSettingPresenterInjector(Provider<RetrofitManager> apiServiceProvider, Provider<VehicleService> settingServiceProvider) {
        // These checks run only when the JVM has assertions enabled; otherwise a null provider is
        // stored and fails later in injectMembers.
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
        assert settingServiceProvider != null;
        this.settingServiceProvider = settingServiceProvider;
    }

    public static MembersInjector<DeviceSettingPresenter> create(Provider<RetrofitManager> apiServiceProvider, Provider<VehicleService> settingServiceProvider) {
        return new DeviceSettingPresenterInjector(apiServiceProvider, settingServiceProvider);
    }

    @Override
    public void injectMembers(DeviceSettingPresenter instance) {
        // A null presenter is rejected with NullPointerException before either provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.apiService = this.apiServiceProvider.get();
            instance.settingService = this.settingServiceProvider.get();
        }
    }
}
