/*
 * Builds device-setting menu lists for a type code and loads device image, maintenance and policy
 * links from VehicleService into a DeviceSettingView. The two service fields are filled by inject
 * through the activity component, so inject must run before loadDeviceSetting; the view must also
 * be a Context, which is used for toasts.
 */
package cn.valsaro.valsaro.business.device.presenter;

import android.content.Context;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.business.device.adapter.DeviceSettingItem;
import cn.valsaro.valsaro.business.device.adapter.DeviceSettingMenus;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;
import cn.valsaro.valsaro.common.retrofit.service.beans.DeviceSettingBean;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DeviceSettingPresenter extends InjectableBase {

    private Context context;

    private DeviceSettingView view;
    private DeviceSettingMenus itemFactory = new DeviceSettingMenus();

    @Inject
    RetrofitManager apiService;
    @Inject
    VehicleService settingService;


    DeviceSettingBean settingBean;

    public DeviceSettingPresenter(DeviceSettingView view) {
        // The field is always null at this point, so the view is always stored; the cast throws
        // ClassCastException unless the view object is also a Context.
        if (this.view == null) {
            this.view = view;
            context = (Context) this.view;
        }
    }

    public List<DeviceSettingItem> getSettingItems(int settingType) {

        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        // True only when a commander exists, is connected and is activated; menus that take the
        // flag receive false otherwise.
        boolean isConnected = (commander != null && commander.isConnected()) ? commander.isActivated() : false;
        // For example, type 32 with an activated connection returns getBaseMenu(true), type 5
        // ignores the flag, and an unknown type such as 8 falls through to an empty list.
        switch (settingType) {
            case 1:
                return itemFactory.getDefaultMenu();
            case 2:
                return itemFactory.getSimpleMenu();
            case 3:
                return itemFactory.getMainMenu(isConnected);
            case 32:
                return itemFactory.getBaseMenu(isConnected);
            case 4:
                return itemFactory.getSpeedMenu(isConnected);
            case 42:
                return itemFactory.getExtendedMenu(isConnected);
            case 5:
                return itemFactory.getEscooterMenu();
            case 52:
                return itemFactory.getRideMenu();
            case 6:
                return itemFactory.getFullMenu(isConnected);
            case 7:
                return itemFactory.getLightMenu(isConnected);
        }
        return new ArrayList();
    }

    @Override
    public void inject(ActivityComponent2 component) {
        component.injectDeviceActivateActivity(DeviceSettingPresenter.this);
    }

    public void loadDeviceSetting(String type, int ID) {
        // The response reaches onNext, which casts it to DeviceSettingBean and hands it to
        // onSettingLoaded; any other object type would throw there.
        apiService.subscribe(settingService.setCarImage(type, ID), new NbSubscriber() {
            public void onSettingLoaded(DeviceSettingBean deviceSettingBean) {
                super.onNext(deviceSettingBean);
                // The last response stays on the presenter in settingBean.
                settingBean = deviceSettingBean;
                // Code 1 pushes the three URLs to the view; any other code shows the description
                // as a toast, or nothing when it is empty.
                if (settingBean.getCode() == 1) {
                    view.setImgUrl(settingBean.getData().getImgUrl());
                    view.setMaintainUrl(settingBean.getData().getMaintainUrl());
                    view.setPolicyUrl(settingBean.getData().getPolicyUrl());
                } else {
                    if (!StringUtils.isEmpty(settingBean.getDescription())) {
                        ToastUtils.showToast(context, settingBean.getDescription());
                        return;
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(Object o) {
                onSettingLoaded((DeviceSettingBean) o);
            }
        });


    }
}
