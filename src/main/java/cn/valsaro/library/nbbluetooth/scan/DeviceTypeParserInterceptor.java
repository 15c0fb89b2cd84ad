/*
 * Turns a scan result that has already been parsed into a device built for a specific model, or
 * drops it. intercept runs the rest of the chain first. It returns NbBluetoothDevice results
 * unchanged and maps each ScanRecordDevice to a DeviceModel: first by broadcast id, then by name,
 * then through the optional ParserInterceptor hook. The device is then built by the hook or by the
 * model, and the parsed ScanRecord is attached to it. Any other wrapper, an unmatched model, or a
 * hook rejection gives null.
 */
package cn.valsaro.library.nbbluetooth.scan;

import android.bluetooth.BluetoothDevice;

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper;
import cn.valsaro.library.bluetooth.DeviceType;
import cn.valsaro.library.bluetooth.scan.ScanInterceptor;
import cn.valsaro.library.nbbluetooth.DeviceModel;
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice;

import java.util.List;

public class DeviceTypeParserInterceptor implements ScanInterceptor {

    private static final String TAG = "DeviceTypeParserInterce";
    /**
     * Candidate models; both matching loops stop at the first hit, so list order decides between
     * models that share an id or name.
     */
    private List<DeviceModel> mDeviceModels;
    /**
     * Optional hook; while it is null, only list matching and DeviceModel.generateDevice are used.
     */
    private ParserInterceptor parserInterceptor;

    public DeviceTypeParserInterceptor(List<DeviceModel> deviceModels) {
        this.mDeviceModels = deviceModels;
    }

    public void setParserInterceptor(ParserInterceptor parserInterceptor) {
        this.parserInterceptor = parserInterceptor;
    }

    public ParserInterceptor getParserInterceptor() {
        return parserInterceptor;
    }

    @Override
    public BluetoothDeviceWrapper intercept(Chain chain) {
        BluetoothDevice device = chain.device();
        byte[] scanRecord = chain.scanRecord();

        // The chain proceeds before any matching, so this interceptor works on whatever wrapper
        // the later interceptors return.
        BluetoothDeviceWrapper deviceWrap = chain.proceed(device, chain.rssi(), scanRecord);
        if (deviceWrap instanceof NbBluetoothDevice) {
            return deviceWrap;
        }

        if (deviceWrap instanceof ScanRecordParserInterceptor.ScanRecordDevice) {
            DeviceType type = deviceWrap.getDeviceType();
            DeviceModel deviceModel = null;

            // 根据btBroadcastId判断，如果有多个设备，可能不适用
            for (DeviceModel model : mDeviceModels) {
                // The model's broadcast id is compared with the parsed bleType, which ScanRecord
                // leaves at -1 when no manufacturer block passed its checksum.
                if (model.getBtBroadcastId() == type.getBleType()) {
                    deviceModel = model;
                    break;
                }
            }

            if (deviceModel == null) {
                // Name matching is only a fallback when no broadcast id matched.
                for (DeviceModel model : mDeviceModels) {
                    if (model.matchName(type.getDeviceName())) {
                        deviceModel = model;
                        break;
                    }
                }
            }

            // The hook is asked only after both list searches fail.
            if (deviceModel == null && parserInterceptor != null) {
                deviceModel = parserInterceptor.getDeviceModel(type);
            }

            if (deviceModel == null) {
                return null;
            }

            // The hook's validity check applies to the chosen model whichever of the three steps
            // found it.
            if (parserInterceptor != null && !parserInterceptor.isValid(deviceModel, deviceWrap)) {
                return null;
            }

            NbBluetoothDevice nbBluetoothDevice = createDevice(deviceModel, deviceWrap);
            if (nbBluetoothDevice != null) {
                // The parsed ScanRecord from the wrapper is copied onto the new device so later
                // code can read it.
                nbBluetoothDevice.setScanRecord_2(((ScanRecordParserInterceptor.ScanRecordDevice) deviceWrap).scanRecord());
            }

            return nbBluetoothDevice;
        }


        return null;
    }

    /**
     * Tries the hook first; a null from the hook, or having no hook, falls back to the model's own
     * generateDevice. Either way the model is stamped onto the result.
     */
    public NbBluetoothDevice createDevice(DeviceModel deviceModel, BluetoothDeviceWrapper deviceWrapper) {
        NbBluetoothDevice device = null;
        if (parserInterceptor != null) {
            device = parserInterceptor.createDevice(deviceModel, deviceWrapper);
        }

        if (device == null) {
            device = deviceModel.generateDevice(deviceWrapper);
        }


        device.setDeviceModel(deviceModel);

        return device;
    }

    /**
     * Hooks used by intercept in this order: getDeviceModel (only when the list has no match),
     * isValid, then createDevice, where returning null means "use the model's default".
     */
    public interface ParserInterceptor {
        DeviceModel getDeviceModel(DeviceType deviceType);

        NbBluetoothDevice createDevice(DeviceModel deviceModel, BluetoothDeviceWrapper deviceWrapper);

        boolean isValid(DeviceModel deviceModel, BluetoothDeviceWrapper deviceWrapper);
    }
}
