package cn.valsaro.library.bluetooth;

/**
 * What a scan tells of a device: the vehicle type id from its advertisement (bleType, -1 when
 * none), its name and a free type label.
 */
public class DeviceType {
    private int bleType = -1;
    private String deviceName;
    private String type;

    public int getBleType() {
        return bleType;
    }

    public void setBleType(int bleType) {
        this.bleType = bleType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
