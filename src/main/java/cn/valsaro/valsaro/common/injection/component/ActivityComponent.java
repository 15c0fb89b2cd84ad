/*
 * Declares the @PerActivity Dagger component that fills the fields of six activity types, one
 * inject method per type. It draws shared objects from AppComponent and bindings from
 * ActivityModule and ServiceModule; ActivityComponentImpl implements it.
 */
package cn.valsaro.valsaro.common.injection.component;

import cn.valsaro.valsaro.business.device.SettingSnActivity;
import cn.valsaro.valsaro.business.main.MainActivity;
import cn.valsaro.valsaro.business.mine.MainMineMomentActivity;
import cn.valsaro.valsaro.business.mine.MineModifyPwdActivity;
import cn.valsaro.valsaro.business.mine.MineSetPwdActivity;
import cn.valsaro.valsaro.business.nfans.NFansPublishActivity;
import cn.valsaro.valsaro.common.injection.provider.ActivityModule;
import cn.valsaro.valsaro.common.injection.provider.ServiceModule;
import cn.valsaro.valsaro.common.injection.scope.PerActivity;

import dagger.Component;

/**
 * 功能: Activity component
 */

@PerActivity
@Component(dependencies = AppComponent.class,
        modules = {ActivityModule.class, ServiceModule.class})
public interface ActivityComponent {
    void inject(SettingSnActivity settingSnActivity);

    void inject(MainActivity mainActivity);

    void inject(MainMineMomentActivity mainMineMomentActivity);

    void inject(MineModifyPwdActivity modifyPwdActivity);

    void inject(MineSetPwdActivity setPwdActivity);

    void inject(NFansPublishActivity nFansPublishActivity);
}
