/*
 * Holds one received signal strength (RSSI) reading together with its threshold, empirical flag,
 * vehicle type and serial number, timestamp and a manual RSSI difference, through plain getters
 * and setters. Nothing here computes or checks a value.
 */
package cn.valsaro.device.db;

public class RSSIWrapper {
    /**
     * Boxed so it can stay null until an id is assigned; the constructor without an id leaves it
     * null.
     */
    private Long id;

    private int rssi;
    private double thresholdRSSI;
    private boolean isEmpirical;
    private String vehicleType;
    private String vehicleSN;
    /**
     * Boxed, so it may be null if the caller passes null.
     */
    private Long timestamp;
    private float manualDiffRSSI;

    /**
     * Sets every field, id included.
     */
    public RSSIWrapper(Long id, int rssi, double thresholdRSSI, boolean isEmpirical, String vehicleType, String vehicleSN, Long timestamp, final float manualDiffRSSI) {
        this.id = id;
        this.rssi = rssi;
        this.thresholdRSSI = thresholdRSSI;
        this.isEmpirical = isEmpirical;
        this.vehicleType = vehicleType;
        this.vehicleSN = vehicleSN;
        this.timestamp = timestamp;
        this.manualDiffRSSI = manualDiffRSSI;
    }

    /**
     * Same as the full constructor but leaves id null.
     */
    public RSSIWrapper(int rssi, double thresholdRSSI, boolean isEmpirical, String vehicleType, String vehicleSN, Long timestamp, final float manualDiffRSSI) {
        this.rssi = rssi;
        this.thresholdRSSI = thresholdRSSI;
        this.isEmpirical = isEmpirical;
        this.vehicleType = vehicleType;
        this.vehicleSN = vehicleSN;
        this.timestamp = timestamp;
        this.manualDiffRSSI = manualDiffRSSI;
    }

    /**
     * Leaves numbers at 0, the flag false and references null.
     */
    public RSSIWrapper() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public double getThresholdRSSI() {
        return thresholdRSSI;
    }

    public void setThresholdRSSI(double thresholdRSSI) {
        this.thresholdRSSI = thresholdRSSI;
    }

    public boolean isEmpirical() {
        return isEmpirical;
    }

    public void setEmpirical(boolean empirical) {
        isEmpirical = empirical;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVehicleSN() {
        return vehicleSN;
    }

    public void setVehicleSN(String vehicleSN) {
        this.vehicleSN = vehicleSN;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Reads the same field as isEmpirical(), so both getters always agree.
     */
    public boolean getIsEmpirical() {
        return this.isEmpirical;
    }

    /**
     * Writes the same field as setEmpirical, so either setter affects both getters.
     */
    public void setIsEmpirical(boolean isEmpirical) {
        this.isEmpirical = isEmpirical;
    }

    public float getManualDiffRSSI() {
        return manualDiffRSSI;
    }

    public void setManualDiffRSSI(float manualDiffRSSI) {
        this.manualDiffRSSI = manualDiffRSSI;
    }

}
