/*
 * Reads telemetry from the connected device, sends it through the Retrofit VehicleService upload
 * call, and broadcasts the outcome on RxBus. uploadStatus first checks the ScooterManager device
 * and protocol, then casts the protocol's StatusBase to the concrete status class matching the
 * device type and turns each nonzero reading into a string while leaving zeros as null. The server
 * reply, or the failure, is wrapped in a fresh DeviceStatusUploader, a FirmwareVersion subclass,
 * so listeners get one kind of object for either outcome, told apart by code2 being 0 or -1.
 */
package cn.valsaro.valsaro.business.device.firmware;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ProtocolDevice;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.AhrsDriverStatus;
import cn.valsaro.libraries.telemetry.BleBmsStatus;
import cn.valsaro.libraries.telemetry.ControllerStatus;
import cn.valsaro.libraries.telemetry.CtrlBleBmsStatus;
import cn.valsaro.libraries.telemetry.ExtendedBleBmsStatus;
import cn.valsaro.libraries.telemetry.FullBmsStatus;
import cn.valsaro.libraries.telemetry.KartStatus;
import cn.valsaro.libraries.telemetry.MultiModuleStatus;
import cn.valsaro.libraries.telemetry.StatusBase;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;

public class DeviceStatusUploader extends FirmwareVersion {

    /**
     * The two booleans reach the server as 1 or 0; every other value sent comes from the device,
     * its protocol and the protocol's current StatusBase.
     */
    public static void uploadStatus(boolean upgradeConfigFile, boolean syncDevice) {
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        // The guard runs before any Retrofit work, so a missing device, an inactive device or a
        // missing protocol only produces the log line and no request.
        if (null == device || !device.isActive() || null == protocol) {
            LogUtils.error(LOG_TAG, "Device is disconnected!");
            return;
        }

        // The service proxy is created on each call from the shared Retrofit instance.
        VehicleService vehicleService = RetrofitManager.getInstance().getRetrofit().create(VehicleService.class);
        // This one StatusBase feeds powerOnFreq for every device type and is cast to a concrete
        // class in the switch below.
        StatusBase deviceState = protocol.getDeviceState();

        String deviceSn = protocol.getName();
        int deviceType = device.getDeviceType();
        String powerOnFreq = String.valueOf(deviceState.getValue());
        // Optional fields start null and kartMode at 0, so a device type with no case, or a
        // reading of zero, leaves those values unset in the request.
        String bootCount = null;
        String atBootCount = null;
        String totalRunTime = null;
        String runTime = null;
        String batTemp = null;
        String ctrlTemp = null;
        String batSoc = null;
        String motTemp = null;
        String remainTime = null;
        String removalCount = null;
        String kartValue = null;
        int kartMode = 0;

        // Chooses which concrete status class to read. Each case reads only the fields its class
        // exposes; other fields keep their initial value.
        int deviceType2 = device.getDeviceType();
        switch (deviceType2) {
            case 1: {
                AhrsDriverStatus deviceStatus = (AhrsDriverStatus) deviceState;
                // Same zero-to-null rule used in every case: a reading of 0 becomes null, anything
                // else its text form, so 215 becomes "215".
                runTime = deviceStatus.getAhrs() == 0 ? null : deviceStatus.getAhrs() + "";
                batTemp = deviceStatus.getDriver() == 0 ? null :  deviceStatus.getDriver() + "";
                ctrlTemp = deviceStatus.getDashboard() == 0 ? null :  deviceStatus.getDashboard() + "";
            }
            // The break sits after the block, so case 1 still ends here instead of falling into
            // default.
            break;
            // default is placed mid-switch but only matches types with no case of their own; its
            // break keeps it from running case 3.
            default:
                break;
            case 3: {
                BleBmsStatus deviceStatus = (BleBmsStatus) deviceState;
                bootCount = (deviceStatus.getBle() == 0 ? null :  deviceStatus.getBle() + "");
                atBootCount = (deviceStatus.getBms() == 0 ? null :  deviceStatus.getBms() + "");
                break;
            }
            case 5: {
                CtrlBleBmsStatus deviceStatus = (CtrlBleBmsStatus) deviceState;
                bootCount = deviceStatus.getBle() == 0 ? null :  deviceStatus.getBle() + "";
                atBootCount = deviceStatus.getBms() == 0 ? null :  deviceStatus.getBms() + "";
                break;
            }
            case 6: {
                MultiModuleStatus deviceStatus = (MultiModuleStatus) deviceState;
                bootCount = deviceStatus.getBle() == 0 ? null :  deviceStatus.getBle() + "";
                atBootCount = deviceStatus.getBms() == 0 ? null :  deviceStatus.getBms() + "";
                batSoc = deviceStatus.getCrdb() == 0 ? null :  deviceStatus.getCrdb() + "";
                motTemp = deviceStatus.getAnchor() == 0 ? null :  deviceStatus.getAnchor() + "";
                remainTime = deviceStatus.getTag() == 0 ? null :  deviceStatus.getTag() + "";
                removalCount = deviceStatus.getPtz() == 0 ? null :  deviceStatus.getPtz() + "";
                break;
            }
            case 7: {
                KartStatus deviceStatus = (KartStatus) deviceState;
                bootCount = deviceStatus.getBle() == 0 ? null :  deviceStatus.getBle() + "";
                atBootCount = deviceStatus.getBms() == 0 ? null : deviceStatus.getBms() + "";
                kartValue = deviceStatus.getKart() == 0 ? null :  deviceStatus.getKart() + "";
                // kartMode becomes 6 when the protocol, cast to ProtocolDevice, returns true from
                // cancelTimeout, and 3 otherwise; every other type keeps 0.
                kartMode = ((ProtocolDevice) protocol).cancelTimeout() ? 6 : 3;
                break;
            }
            // Types 4 and 42 share the ControllerStatus layout and also fill totalRunTime, from
            // getBms2.
            case 4:
            case 42: {
                ControllerStatus deviceStatus = (ControllerStatus) deviceState;
                bootCount = deviceStatus.getBle() == 0 ? null :  deviceStatus.getBle() + "";
                atBootCount = deviceStatus.getBms1() == 0 ? null :  deviceStatus.getBms1() + "";
                totalRunTime = deviceStatus.getBms2() == 0 ? null :  deviceStatus.getBms2() + "";
                break;
            }
            case 32: {
                ExtendedBleBmsStatus deviceStatus = (ExtendedBleBmsStatus) deviceState;
                bootCount = deviceStatus.getBle() == 0 ? null :  deviceStatus.getBle() + "";
                atBootCount = deviceStatus.getBms() == 0 ? null :  deviceStatus.getBms() + "";
                break;
            }
            // Type 52 reads FullBmsStatus and fills the same three fields as types 4 and 42.
            case 52: {
                FullBmsStatus deviceStatus = (FullBmsStatus) deviceState;
                bootCount = deviceStatus.getBle() == 0 ? null :  deviceStatus.getBle() + "";
                atBootCount = deviceStatus.getBms1() == 0 ? null :  deviceStatus.getBms1() + "";
                totalRunTime = deviceStatus.getBms2() == 0 ? null :  deviceStatus.getBms2() + "";
                break;
            }
        }

        // subscribe runs the upload and routes its result to the subscriber below; deviceType is
        // the value read before the switch.
        RetrofitManager.getInstance().subscribe(
                vehicleService.uploadStatusData(deviceSn, deviceType, powerOnFreq,
                        bootCount, atBootCount, totalRunTime, runTime, batTemp, ctrlTemp, batSoc, motTemp,
                        remainTime, removalCount, kartValue, kartMode,
                        upgradeConfigFile ? 1 : 0, syncDevice ? 1 : 0),
                new NbSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // Each reply builds a new instance carrying code2 0, the text Success, and
                        // whatever parseVersionJson takes from the response body, and then posts
                        // it.
                        DeviceStatusUploader versionInfo = new DeviceStatusUploader();
                        versionInfo.setCode2(0);
                        versionInfo.setMessage("Success");
                        versionInfo.parseVersionJson(s);
                        RxBus.getInstance().post(versionInfo);
                    }

                    @Override
                    public void onCompleted() {
                        // Completion only runs the base handling; results are posted from onNext
                        // and onError alone.
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure posts an instance with code2 -1 and the exception message and
                        // parses nothing, so listeners should check code2 before reading version
                        // fields.
                        DeviceStatusUploader versionInfo = new DeviceStatusUploader();
                        versionInfo.setCode2(-1);
                        versionInfo.setMessage(e.getMessage());
                        RxBus.getInstance().post(versionInfo);
                    }
                });
    }

    /**
     * Tag for the disconnection log line in uploadStatus.
     */
    private static final String LOG_TAG = "m";
}
