/*
 * Serializable upload form of an RSSIWrapper for Gson, carrying rssi, thresholdRSSI, isEmpirical,
 * timestamp and manualDiffRSSI under JSON keys matching the table's column names. The id,
 * vehicleType and vehicleSN are not part of this form, so the vehicle must be identified outside
 * each record.
 */
package cn.valsaro.device.motor.beacon.ble;

import cn.valsaro.device.db.RSSIWrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RSSIUploadBean implements Serializable {

    @SerializedName("rssi")
    private int rssi;

    @SerializedName("thresholdRSSI")
    private double thresholdRSSI;

    @SerializedName("isEmpirical")
    private boolean isEmpirical;

    /**
     * Boxed so a null timestamp from the stored record is carried over as null.
     */
    @SerializedName("timestamp")
    private Long timestamp;

    @SerializedName("manualDiffRSSI")
    private float manualDiffRSSI;

    /**
     * Copies the five uploaded values from the wrapper at construction; later changes to the
     * wrapper do not reach this bean.
     */
    public RSSIUploadBean(RSSIWrapper wrapper){
        this.rssi = wrapper.getRssi();
        this.thresholdRSSI = wrapper.getThresholdRSSI();
        this.isEmpirical = wrapper.getIsEmpirical();
        this.timestamp = wrapper.getTimestamp();
        this.manualDiffRSSI = wrapper.getManualDiffRSSI();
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

    /**
     * Gson reads the field directly, so the JSON key stays "isEmpirical" whatever the accessor
     * names are.
     */
    public boolean isEmpirical() {
        return isEmpirical;
    }

    public void setEmpirical(boolean empirical) {
        isEmpirical = empirical;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public float getManualDiffRSSI() {
        return manualDiffRSSI;
    }

    public void setManualDiffRSSI(float manualDiffRSSI) {
        this.manualDiffRSSI = manualDiffRSSI;
    }
}
