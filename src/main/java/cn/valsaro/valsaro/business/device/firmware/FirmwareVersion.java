/*
 * Holds the server's answer about which firmware updates are offered for each module of the
 * connected vehicle, and drives the uploads that report versions to the server.
 * reportDeviceVersion reads the module versions from the device's current status and uploads them.
 * On reply it builds a new FirmwareVersion, fills it through parseVersionJson and posts it on
 * RxBus with code2 of 0, or with -1 and the error message on failure. parseVersionJson sets one
 * enabled flag and one FirmwareInfo per module key, which hasAnyFirmware, the getters and
 * reportVersions then read. FirmwareInfo carries the image bytes decoded from hex by hexToBytes
 * and checks them with verifyChecksum.
 */
package cn.valsaro.valsaro.business.device.firmware;

import android.text.TextUtils;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ProtocolDevice;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.AhrsDriverStatus;
import cn.valsaro.libraries.telemetry.BleBmsStatus;
import cn.valsaro.libraries.telemetry.ControllerStatus;
import cn.valsaro.libraries.telemetry.CtrlBleBmsStatus;
import cn.valsaro.libraries.telemetry.ExtendedBleBmsStatus;
import cn.valsaro.libraries.telemetry.KartStatus;
import cn.valsaro.libraries.telemetry.MultiModuleStatus;
import cn.valsaro.libraries.device.status.SimpleBleBmsStatus;
import cn.valsaro.libraries.telemetry.StatusBase;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds one server reply: every flag is false and every FirmwareInfo null until
 * parseVersionJson fills them, and a reply whose code is not 1 leaves them that way.
 */
public class FirmwareVersion extends CommonResponse {

    private static final String TAG = "l";
    /**
     * Result code set through setCode2 and read through getCode2: reportDeviceVersion sets 0 when
     * the upload returned data and -1 when it failed, so listeners on RxBus tell the two cases
     * apart by this value before reading the flags.
     */
    private int code;

    /**
     * Copied from the reply's is_test field, false when the field is absent.
     */
    private boolean test;
    private String message;

    /**
     * One flag per module, true when the reply's key for that module held something other than a
     * missing value or the text false; hasAnyFirmware combines them per device type.
     */
    private boolean ctrlEnabled;
    private boolean bleEnabled;
    private boolean bmsEnabled;
    private boolean bms2Enabled;

    private boolean ahrsEnabled;
    private boolean drivEnabled;
    private boolean dashEnabled;

    private boolean crdbEnabled;
    private boolean anchorEnabled;
    private boolean tagEnabled;
    private boolean gimbalEnabled;

    private boolean kartingEnabled;

    /**
     * Parsed image for each module, set only when the matching flag is set true, so a non-null
     * value here next to a false flag can remain from an earlier call to parseVersionJson on the
     * same instance.
     */
    private FirmwareInfo ctrlFirmware;
    private FirmwareInfo bleFirmware;
    private FirmwareInfo bmsFirmware;
    private FirmwareInfo bms2Firmware;
    private FirmwareInfo ahrsFirmware;
    private FirmwareInfo drivFirmware;
    private FirmwareInfo dashFirmware;

    private FirmwareInfo crdbFirmware;
    private FirmwareInfo anchorFirmware;
    private FirmwareInfo tagFirmware;
    private FirmwareInfo gimbalFirmware;

    private FirmwareInfo kartingFirmware;

    /**
     * Reads the module versions from the connected device's current status, uploads them, and
     * posts the server's answer on RxBus as a new FirmwareVersion. manualCheck and hasVersion are
     * sent as 1 or 0 in the last two arguments. When no active device or no commander is present
     * it only logs and returns, so nothing is posted and listeners get no reply at all.
     */
    public static void reportDeviceVersion(final boolean manualCheck, final boolean hasVersion) {
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (device == null || !device.isActive() || commander == null) {
            LogUtils.error(TAG, "Device is disconnected!");
            return;
        }

        VehicleService service = RetrofitManager.getInstance().getRetrofit().create(VehicleService.class);
        // status must be the status subclass matching the device type, since the switch below
        // casts it without a check and a mismatch throws ClassCastException.
        StatusBase status = commander.getDeviceState();
        String sn = commander.getName();

        int type = device.getDeviceType();
        // The status value is sent in the third upload slot, the slot that reportVersions fills
        // with the controller version.
        String code = String.valueOf(status.getValue());

        String bleVersion = null;
        String bmsVersion = null;
        String bms2Version = null;
        String ahrsVersion = null;
        String drivVersion = null;
        String dashVersion = null;
        String crdbVersion = null;
        String anchorVersion = null;
        String tagVersion = null;
        String gimbalVersion = null;
        String karting = null;
        int verifyCode = 0;

        // A version of 0 is turned into null rather than "0", so the upload carries no value for a
        // module that reported none; for example a ble version of 12 becomes "12" and 0 becomes
        // null. Types not listed, such as 2, send every module version as null and a verify code
        // of 0.
        switch (device.getDeviceType()) {
            case 32:
                SimpleBleBmsStatus ss = (SimpleBleBmsStatus) status;
                bleVersion = ss.getBle() == 0 ? null : ("" + ss.getBle());
                bmsVersion = ss.getBms() == 0 ? null : (ss.getBms() + "");
                break;
            case 4:
            case 42:
                ControllerStatus cs = (ControllerStatus) status;
                bleVersion = cs.getBle() == 0 ? null : ("" + cs.getBle());
                bmsVersion = cs.getBms1() == 0 ? null : ("" + cs.getBms1());
                bms2Version = cs.getBms2() == 0 ? null : (cs.getBms2() + "");
                break;
            case 52:
                ExtendedBleBmsStatus ebs = (ExtendedBleBmsStatus) status;
                bleVersion = ebs.getBle() == 0 ? null : ("" + ebs.getBle());
                bmsVersion = ebs.getBms() == 0 ? null : ("" + ebs.getBms());
                bms2Version = ebs.getBms2() == 0 ? null : (ebs.getBms2() + "");
                break;
            case 1:
                AhrsDriverStatus as = (AhrsDriverStatus) status;
                ahrsVersion = as.getAhrs() == 0 ? null : ("" + as.getAhrs());
                drivVersion = as.getDriver() == 0 ? null : ("" + as.getDriver());
                dashVersion = as.getDashboard() == 0 ? null : ("" + as.getDashboard());
                break;
            case 3:
                BleBmsStatus bbs = (BleBmsStatus) status;
                bleVersion = bbs.getBle() == 0 ? null : ("" + bbs.getBle());
                bmsVersion = bbs.getBms() == 0 ? null : (bbs.getBms() + "");
                break;
            case 5:
                CtrlBleBmsStatus cbs = (CtrlBleBmsStatus) status;
                bleVersion = cbs.getBle() == 0 ? null : ("" + cbs.getBle());
                bmsVersion = cbs.getBms() == 0 ? null : (cbs.getBms() + "");
                break;
            case 6:
                MultiModuleStatus ms = (MultiModuleStatus) status;
                bleVersion = ms.getBle() == 0 ? null : ("" + ms.getBle());
                bmsVersion = ms.getBms() == 0 ? null : (ms.getBms() + "");
                crdbVersion = ms.getCrdb() == 0 ? null : (ms.getCrdb() + "");
                anchorVersion = ms.getAnchor() == 0 ? null : (ms.getAnchor() + "");
                tagVersion = ms.getTag() == 0 ? null : (ms.getTag() + "");
                gimbalVersion = ms.getPtz() == 0 ? null : (ms.getPtz() + "");
                break;
            case 7:
                KartStatus ks = (KartStatus) status;
                bleVersion = ks.getBle() == 0? null : (ks.getBle() + "");
                bmsVersion = ks.getBms() == 0? null : (ks.getBms() + "");
                karting = ks.getKart() == 0? null : (ks.getKart() + "");
                // Only this kart branch sets a verify code; other types send 0. The value depends
                // on what cancelTimeout returns, and the cast requires the commander to be a
                // ProtocolDevice.
                verifyCode = ((ProtocolDevice) commander).cancelTimeout() ? 6 : 3;
                break;
            default:
                break;
        }
        final boolean needNotify = hasVersion;
        // The upload is asynchronous; the onNext and onError callbacks run later, each building
        // its own FirmwareVersion instead of touching any shared instance.
        RetrofitManager.getInstance().subscribe(
                service.uploadVersions(sn, type, code, bleVersion, bmsVersion, bms2Version,
                        ahrsVersion, drivVersion, dashVersion, crdbVersion, anchorVersion,
                        tagVersion, gimbalVersion,karting,verifyCode, manualCheck?1:0, needNotify ? 1 : 0),
                new NbSubscriber<String>() {
                    @Override
                    public void onNext(String data) {
                        super.onNext(data);
                        // A fresh instance is filled and posted so every reply reaches listeners
                        // on its own; if the body's code is not 1, parseVersionJson returns early
                        // and the posted object still has code2 0 but all flags false.
                        FirmwareVersion version = new FirmwareVersion();
                        version.setCode2(0);
                        version.setMessage("Success");
                        version.parseVersionJson(data);
                        RxBus.getInstance().post(version);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the posted object carries -1 and the exception's message,
                        // with no flags or firmware set.
                        FirmwareVersion version = new FirmwareVersion();
                        version.setCode2(-1);
                        version.setMessage(e.getMessage());
                        RxBus.getInstance().post(version);
                    }
                });
    }

    /**
     * Checks a firmware image against the server's verify_code: it adds the bytes as unsigned
     * values 0 to 255, takes the bitwise complement, multiplies by 17 in wrapping int arithmetic,
     * and keeps the absolute value modulo 100000000. For the bytes 1 and 2 the sum is 3, the
     * complement -4, times 17 gives -68, so the checksum must be 68. A null array yields false.
     */
    public static boolean verifyChecksum(byte[] data, int checksum) {
        if (data == null) return false;
        int sum = 0;
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xff makes a byte such as -1 count as 255 instead of -1.
            sum += data[i] & 0xff;
        }
        return checksum == Math.abs((~sum) * 17) % 100000000;
    }

    /**
     * Decodes a hex string two characters per byte, so "0aFF" gives the bytes 10 and -1, which is
     * 0xFF stored as a signed byte. An odd final character is dropped, a null string gives null,
     * and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) return null;
        byte[] bs = new byte[hex.length() / 2];
        for (int i = 0; i < bs.length; i++) {
            bs[i] = (byte) (Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16) & 0xff);
        }
        return bs;
    }

    /**
     * Builds a FirmwareInfo from one module's JSON object text; last_version and verify_code
     * default to 0, and an absent bin_content or version_content becomes null, in which case the
     * image bytes are null too. Text that is not a JSON object throws JSONException to the caller.
     */
    private FirmwareInfo parseFirmware(String data) throws JSONException {
        if (data == null || TextUtils.isEmpty(data)) {
            return null;
        }
        JSONObject o = new JSONObject(data);
        int lastVersion = o.optInt("last_version", 0);
        int verifyCode = o.optInt("verify_code", 0);
        String binContent = o.optString("bin_content", null);
        String versionContent = o.optString("version_content", null);

        FirmwareInfo firmware;
        firmware = new FirmwareInfo(lastVersion, verifyCode, hexToBytes(binContent), versionContent);
        return firmware;
    }

    public FirmwareInfo getGimbalFirmware() {
        return gimbalFirmware;
    }

    public FirmwareInfo getKartingFirmware() {
        return kartingFirmware;
    }

    /**
     * Uploads the last_version of every FirmwareInfo this instance holds, as offered by the
     * server, sending "" for modules without one, and then ignores the reply. It needs
     * parseVersionJson to have run first, or every version is empty. Like reportDeviceVersion, it
     * only logs and returns when no active device or commander exists.
     */
    public void reportVersions() {
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (device == null || !device.isActive() || commander == null) {
            LogUtils.error(TAG, "Device is disconnected!");
            return;
        }

        VehicleService service = RetrofitManager.getInstance().getRetrofit().create(VehicleService.class);
        String sn = commander.getName();
        int type = device.getDeviceType();
        // versions of missing firmware are sent as empty strings
        String ctrlVersion = "";
        String bleVersion = "";
        String bmsVersion = "";
        String bms2Version = "";
        String ahrsVersion = "";
        String drivVersion = "";
        String dashVersion = "";
        String crdbVersion = "";
        String anchorVersion = "";
        String tagVersion = "";
        String gimbalVersion = "";
        String karting = "";

        if (getCtrlFirmware() != null) {
            ctrlVersion = getCtrlFirmware().getLastVersion() + "";
        }
        if (getBleFirmware() != null) {
            bleVersion = getBleFirmware().getLastVersion() + "";
        }
        if (getBmsFirmware() != null) {
            bmsVersion = getBmsFirmware().getLastVersion() + "";
        }
        if (getBms2Firmware() != null) {
            bms2Version = getBms2Firmware().getLastVersion() + "";
        }
        if (getAhrsFirmware() != null) {
            ahrsVersion = getAhrsFirmware().getLastVersion() + "";
        }
        if (getDrivFirmware() != null) {
            drivVersion = getDrivFirmware().getLastVersion() + "";
        }
        if (getDashFirmware() != null) {
            dashVersion = getDashFirmware().getLastVersion() + "";
        }

        if (getCrdbFirmware() != null) {
            crdbVersion = getCrdbFirmware().getLastVersion() + "";
        }
        if (getAnchorFirmware() != null) {
            anchorVersion = getAnchorFirmware().getLastVersion() + "";
        }
        if (getTagFirmware() != null) {
            tagVersion = getTagFirmware().getLastVersion() + "";
        }
        if (getGimbalFirmware() != null) {
            gimbalVersion = getGimbalFirmware().getLastVersion() + "";
        }

        if (getKartingFirmware() != null) {
            karting = getKartingFirmware().getLastVersion() + "";
        }

        // The third argument here is the controller version, the fixed 3 sits in the verify code
        // slot, and both flag slots are 0; the callbacks only delegate to NbSubscriber and post
        // nothing.
        RetrofitManager.getInstance().subscribe(service.uploadVersions(sn, type, ctrlVersion,
                bleVersion, bmsVersion, bms2Version, ahrsVersion, drivVersion, dashVersion, crdbVersion, anchorVersion,
                tagVersion, gimbalVersion,karting ,3, 0, 0),
                new NbSubscriber<String>() {
                    @Override
                    public void onNext(String data) {
                        super.onNext(data);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void setCode2(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Tells whether the reply offers an update for any module that the connected device type uses;
     * flags for modules outside that type are ignored, so a karting flag alone counts only for
     * type 7. The controller flag counts for every type, and types not listed fall back to seven
     * core modules, leaving out crdb, anchor, tag, gimbal and karting. Returns false without an
     * active device.
     */
    public boolean hasAnyFirmware() {
        NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        if (device == null || !device.isActive()) return false;

        switch (device.getDeviceType()) {
            case 32:
                if (ctrlEnabled || bleEnabled || bmsEnabled)
                    return true;
                break;
            case 4:
            case 42:
            case 52:
                if (ctrlEnabled || bleEnabled || bmsEnabled || bms2Enabled)
                    return true;
                break;
            case 1:
                if (ctrlEnabled || ahrsEnabled || drivEnabled || dashEnabled)
                    return true;
                break;
            case 2:
                if (ctrlEnabled)
                    return true;
                break;
            case 3:
            case 5:
                if (ctrlEnabled || bleEnabled || bmsEnabled)
                    return true;
                break;
            case 6:
                if (ctrlEnabled || bleEnabled || bmsEnabled || crdbEnabled || anchorEnabled
                        || tagEnabled || gimbalEnabled)
                    return true;
                break;
            case 7:
                if (ctrlEnabled || bleEnabled || bmsEnabled || kartingEnabled)
                    return true;
                break;
            default:
                if (ctrlEnabled || bleEnabled || bmsEnabled || bms2Enabled
                        || ahrsEnabled || drivEnabled || dashEnabled)
                    return true;
        }

        return false;
    }

    public int getCode2() {
        return code;
    }

    /**
     * Fills this instance from the server reply. The top-level code must be 1, otherwise the desc
     * is logged and nothing changes. Each module key under data is read as a string: an absent key
     * gives null and a JSON false gives "false", both clearing the flag, while any other value
     * sets the flag and is parsed as a firmware object. Keys are handled in a fixed order, and a
     * JSONException on one stops the rest, leaving later modules as they were.
     */
    public void parseVersionJson(String data) {
        if (data == null || TextUtils.isEmpty(data)) return;

        try {
            JSONObject obj = new JSONObject(data);
            int code = obj.getInt("code");
            if (code != 1) {
                LogUtils.debug("jsmith","<- readFwVersionFromNetwork -> desc:"+obj.optString("desc"));
                return;
            }
            JSONObject data2 = obj.getJSONObject("data");
            test = data2.optBoolean("is_test", false);

            String temp = data2.optString("ctrl", null);
            if (temp != null && !temp.equalsIgnoreCase("false")) {
                this.ctrlEnabled = true;
                ctrlFirmware = parseFirmware(temp);
            } else {
                this.ctrlEnabled = false;
            }

            temp = data2.optString("ble", null);
            if (temp != null && !temp.equalsIgnoreCase("false")) {
                this.bleEnabled = true;
                bleFirmware = parseFirmware(temp);
            } else {
                this.bleEnabled = false;
            }

            temp = data2.optString("bms", null);
            if (temp != null && !temp.equalsIgnoreCase("false")) {
                this.bmsEnabled = true;
                bmsFirmware = parseFirmware(temp);
            } else {
                this.bmsEnabled = false;
            }

            temp = data2.optString("bms2", null);
            if (temp != null && !temp.equalsIgnoreCase("false")) {
                this.bms2Enabled = true;
                bms2Firmware = parseFirmware(temp);
            } else {
                this.bms2Enabled = false;
            }

            temp = data2.optString("ahrs", null);
            if (temp != null && !temp.equalsIgnoreCase("false")) {
                this.ahrsEnabled = true;
                ahrsFirmware = parseFirmware(temp);
            } else {
                this.ahrsEnabled = false;
            }

            temp = data2.optString("driv", null);
            if (temp != null && !temp.equalsIgnoreCase("false")) {
                this.drivEnabled = true;
                drivFirmware = parseFirmware(temp);
            } else {
                this.drivEnabled = false;
            }

            temp = data2.optString("dash", null);
            if (temp != null && !temp.equalsIgnoreCase("false")) {
                this.dashEnabled = true;
                dashFirmware = parseFirmware(temp);
            } else {
                this.dashEnabled = false;
            }

            temp = data2.optString("crdb", null);
            if (temp != null && !temp.equalsIgnoreCase("false")) {
                this.crdbEnabled = true;
                crdbFirmware = parseFirmware(temp);
            } else {
                this.crdbEnabled = false;
            }

            temp = data2.optString("anchor", null);
            if (temp != null && !temp.equalsIgnoreCase("false")) {
                this.anchorEnabled = true;
                anchorFirmware = parseFirmware(temp);
            } else {
                this.anchorEnabled = false;
            }

            temp = data2.optString("tag", null);
            if (temp != null && !temp.equalsIgnoreCase("false")) {
                this.tagEnabled = true;
                tagFirmware = parseFirmware(temp);
            } else {
                this.tagEnabled = false;
            }

            temp = data2.optString("gimbal", null);
            if (temp != null && !temp.equalsIgnoreCase("false")) {
                this.gimbalEnabled = true;
                gimbalFirmware = parseFirmware(temp);
            } else {
                this.gimbalEnabled = false;
            }

            // This must stay after the bms key is read, because the condition below tests
            // bmsEnabled as just set from this same reply.
            temp = data2.optString("karting", null);
            DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
            // karting firmware is skipped when the device id matches and a bms update is offered
            if (temp != null && !temp.equalsIgnoreCase("false") && !(protocol instanceof ProtocolDevice && ((ProtocolDevice) protocol).isDeviceIdMatch() && bmsEnabled)) {
                this.kartingEnabled = true;
                kartingFirmware = parseFirmware(temp);
            } else {
                this.kartingEnabled = false;
            }

        } catch (JSONException e) {
            // Only JSONException is caught; a NumberFormatException from a bad bin_content pair
            // passes out of this method.
            e.printStackTrace();
        }
    }

    public String getMessage() {
        return message;
    }

    public boolean isTest() {
        return test;
    }

    public boolean isCtrlEnabled() {
        return ctrlEnabled;
    }

    public boolean isBleEnabled() {
        return bleEnabled;
    }

    public boolean isBmsEnabled() {
        return bmsEnabled;
    }

    public boolean isBms2Enabled() {
        return bms2Enabled;
    }

    public boolean isAhrsEnabled() {
        return ahrsEnabled;
    }

    public boolean isDrivEnabled() {
        return drivEnabled;
    }

    public boolean isDashEnabled() {
        return dashEnabled;
    }

    public boolean isCrdbEnabled() {
        return crdbEnabled;
    }

    public boolean isAnchorEnabled() {
        return anchorEnabled;
    }

    public boolean isTagEnabled() {
        return tagEnabled;
    }

    public boolean isGimbalEnabled() {
        return gimbalEnabled;
    }

    public boolean isKartingEnabled() {
        return kartingEnabled;
    }

    public FirmwareInfo getCtrlFirmware() {
        return ctrlFirmware;
    }

    public FirmwareInfo getBleFirmware() {
        return bleFirmware;
    }

    public FirmwareInfo getBmsFirmware() {
        return bmsFirmware;
    }

    public FirmwareInfo getBms2Firmware() {
        return bms2Firmware;
    }

    public FirmwareInfo getAhrsFirmware() {
        return ahrsFirmware;
    }

    public FirmwareInfo getDrivFirmware() {
        return drivFirmware;
    }

    public FirmwareInfo getDashFirmware() {
        return dashFirmware;
    }

    public FirmwareInfo getCrdbFirmware() {
        return crdbFirmware;
    }

    public FirmwareInfo getAnchorFirmware() {
        return anchorFirmware;
    }

    public FirmwareInfo getTagFirmware() {
        return tagFirmware;
    }

    /**
     * One module's offered firmware: the version number, the server's checksum, the decoded image
     * and the version text. The constructor stores the array it is given as is, and getBinContent
     * returns that same array, so changes through either reference show in both.
     */
    public static class FirmwareInfo {
        private int lastVersion;
        private int verifyCode;
        private byte[] binContent;
        private String versionContent;

        public FirmwareInfo(int last_version, int verifyCode, byte[] binContent, String versionContent) {
            this.verifyCode = verifyCode;
            this.binContent = binContent;
            this.versionContent = versionContent;
            this.lastVersion = last_version;
        }

        /**
         * Compares the image with verifyCode through verifyChecksum; a null image is never valid.
         */
        public boolean isValid() {
            return verifyChecksum(binContent, verifyCode);
        }

        /**
         * Returns the complement of the unsigned byte sum, the value verifyChecksum multiplies by
         * 17 before its modulo; for a single byte 0xFF the sum is 255 and the result -256.
         * binContent must be non-null here.
         */
        public int calcChecksum() {
            int sum = 0;
            for (int i = 0;i < binContent.length; ++i) {
                // Adding 256 to a negative byte gives the same unsigned value as masking with
                // 0xff.
                sum += binContent[i] < 0 ? binContent[i]+256 : binContent[i];
            }
            return ~sum;
        }

        public String getVersionContent() {
            return versionContent;
        }

        public int getLastVersion() {
            return lastVersion;
        }

        public byte[] getBinContent() {
            return binContent;
        }

    }
}
