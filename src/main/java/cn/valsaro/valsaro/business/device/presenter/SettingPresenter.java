/*
 * Picks the settings presenter for the active device and reads or writes the selected index
 * through SettingsStore for its Context.
 */
package cn.valsaro.valsaro.business.device.presenter;

import android.content.Context;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.valsaro.business.device.control.ContextIndexListener;
import cn.valsaro.valsaro.business.device.setting.advanced.ExtraSetting;
import cn.valsaro.valsaro.capability.SettingsStore;

public class SettingPresenter extends BluetoothPresenter {
    protected Context context;

    public SettingPresenter(ContextIndexListener view) {
        super(view);
        this.context = view.getContext();
    }

    /**
     * Types 5 and 52 of an active device both give ExtraSetting; other types or no active device
     * give the plain SettingPresenter, so the result is never null.
     */
    public static SettingPresenter create(final ContextIndexListener control) {
        SettingPresenter presenter = null;
        final NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        if (device != null && device.isActive()) {
            final int type = device.getDeviceType();
            switch (type) {
                case 5:
                    presenter = new ExtraSetting(control);
                    break;
                case 52:
                    presenter = new ExtraSetting(control);
                    break;
            }
        }
        if (presenter == null) presenter = new SettingPresenter(control);
        return presenter;
    }

    @Override
    protected void onPacket(Response2 response2) {
        // do nothing
    }

    public int loadSetting() {
        return SettingsStore.getInstance(context).getSelectedIndex();
    }

    /**
     * After writing, the index is read back from the store and sent to the view, so the view shows
     * what SettingsStore returns; the cast holds for views passed in through this constructor.
     */
    public void saveSetting(int index) {
        SettingsStore.getInstance(context).setSelectedIndex(index);
        ((ContextIndexListener) view).setIndex(this.loadSetting());
    }
}
