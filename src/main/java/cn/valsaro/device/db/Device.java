/*
 * Holds the stored record of one device: its Bluetooth identity plus settings and flags kept on
 * the app side. A record is filled field by field through the full constructor, or from an
 * NbBluetoothDevice through apply. apply overwrites only the identity fields: mac, sn, name, type
 * and password. The other settings are kept, except that a change of serial number resets
 * insuranceStatus to 0. isRefuseInsurance tests that status against INSURANCE_REFUSE.
 */
package cn.valsaro.device.db;

import android.text.TextUtils;

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice;

public class Device {

    /**
     * 拒绝保险的状态值
     */
    public static final int INSURANCE_REFUSE = 1;
    /**
     * Boxed so it can be null, as it is after the no-argument or NbBluetoothDevice constructor,
     * which never set it.
     */
    private Long id;
    private String macAddress;
    private String sn;
    private String name;
    /**
     * Holds the numeric id of the Bluetooth device's model, copied by apply, not the model object.
     */
    private int deviceType;
    private String password;
    private boolean privacyStatus;
    private boolean privacyUpload;
    /**
     * 是否拒绝保险
     */
    private int insuranceStatus;
    private String speedModeId;
    /**
     * 连接时间戳
     */
    private long connectTime;
    private boolean isDriveGuideDone;
    private boolean isDriveTeachDone;
    private int unlockedMode;
    private float safeModeSpeed;
    private String identifyCode;

    /**
     * On a new object sn starts null, so apply resets insuranceStatus unless the Bluetooth
     * device's sn is also null; either way it stays 0.
     */
    public Device(NbBluetoothDevice nbBluetoothDevice) {
        apply(nbBluetoothDevice);
    }

    public Device() {
    }

    /**
     * Parameter order differs from field order: identifyCode comes before safeModeSpeed, so
     * positional callers must follow this list, not the field declarations.
     */
    public Device(Long id, String macAddress, String sn, String name, int deviceType,
                  String password, boolean privacyStatus, boolean privacyUpload, int insuranceStatus,
                  String speedModeId, long connectTime, boolean isDriveGuideDone, boolean isDriveTeachDone,
                  int unlockedMode, String identifyCode, float safeModeSpeed) {
        this.id = id;
        this.macAddress = macAddress;
        this.sn = sn;
        this.name = name;
        this.deviceType = deviceType;
        this.password = password;
        this.privacyStatus = privacyStatus;
        this.privacyUpload = privacyUpload;
        this.insuranceStatus = insuranceStatus;
        this.speedModeId = speedModeId;
        this.connectTime = connectTime;
        this.isDriveGuideDone = isDriveGuideDone;
        this.isDriveTeachDone = isDriveTeachDone;
        this.unlockedMode = unlockedMode;
        this.safeModeSpeed = safeModeSpeed;
        this.identifyCode = identifyCode;
    }

    public void apply(NbBluetoothDevice nbBluetoothDevice) {
        // The comparison must run before sn is overwritten at the sn assignment below, or it would
        // always see equal values; TextUtils.equals treats two nulls as equal. Example: stored sn
        // "A" with status 1, then apply with sn "B", gives status 0 and isRefuseInsurance false.
        if (!TextUtils.equals(sn, nbBluetoothDevice.getSn())) {
            // 不同车序列号
            setInsuranceStatus(0);
        }
        // privacy flags, speedModeId, connectTime, the guide flags, unlockedMode, safeModeSpeed
        // and identifyCode are left as they were.
        this.macAddress = nbBluetoothDevice.getMac();
        this.sn = nbBluetoothDevice.getSn();
        this.name = nbBluetoothDevice.getName();
        this.deviceType = nbBluetoothDevice.getDeviceModel().getId();
        this.password = nbBluetoothDevice.getPassword();
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getSn() {
        return this.sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getPrivacyStatus() {
        return this.privacyStatus;
    }

    public void setPrivacyStatus(boolean privacyStatus) {
        this.privacyStatus = privacyStatus;
    }

    public boolean getPrivacyUpload() {
        return this.privacyUpload;
    }

    public void setPrivacyUpload(boolean privacyUpload) {
        this.privacyUpload = privacyUpload;
    }

    public int getInsuranceStatus() {
        return this.insuranceStatus;
    }

    public void setInsuranceStatus(int insuranceStatus) {
        this.insuranceStatus = insuranceStatus;
    }

    /**
     * Only exactly 1 counts as refused; 0, the value after a reset, and any other number read as
     * not refused.
     */
    public boolean isRefuseInsurance() {
        return this.insuranceStatus == INSURANCE_REFUSE;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public long getConnectTime() {
        return this.connectTime;
    }

    /**
     * isDriveGuideDone/setDriveGuideDone and getIsDriveGuideDone/setIsDriveGuideDone read and
     * write the same field, so a write through either pair shows through both.
     */
    public boolean isDriveGuideDone() {
        return isDriveGuideDone;
    }

    public void setDriveGuideDone(boolean driveGuideDone) {
        isDriveGuideDone = driveGuideDone;
    }

    public void setUnlockedMode(int unlockedMode) {
        this.unlockedMode = unlockedMode;
    }

    public int getUnlockedMode() {
        return unlockedMode;
    }

    public String getSpeedModeId() {
        return speedModeId;
    }

    public void setSpeedModeId(String speedModeId) {
        this.speedModeId = speedModeId;
    }

    /**
     * Shares isDriveTeachDone with getIsDriveTeachDone and setIsDriveTeachDone below.
     */
    public boolean isDriveTeachDone() {
        return isDriveTeachDone;
    }

    public void setDriveTeachDone(boolean driveTeachDone) {
        isDriveTeachDone = driveTeachDone;
    }

    public boolean getIsDriveGuideDone() {
        return this.isDriveGuideDone;
    }

    public void setIsDriveGuideDone(boolean isDriveGuideDone) {
        this.isDriveGuideDone = isDriveGuideDone;
    }

    public boolean getIsDriveTeachDone() {
        return this.isDriveTeachDone;
    }

    public void setIsDriveTeachDone(boolean isDriveTeachDone) {
        this.isDriveTeachDone = isDriveTeachDone;
    }

    public String getIdentifyCode() {
        return this.identifyCode;
    }

    public void setIdentifyCode(String identifyCode) {
        this.identifyCode = identifyCode;
    }

    public float getSafeModeSpeed() {
        return this.safeModeSpeed;
    }

    public void setSafeModeSpeed(float safeModeSpeed) {
        this.safeModeSpeed = safeModeSpeed;
    }
}
