package cn.valsaro.device.motor.bean;

import com.google.gson.annotations.SerializedName;

public class EngineStatus {

    @SerializedName("acc_status")
    private String accStatus;
    @SerializedName("lock_status")
    private String lockStatus;
    @SerializedName("report_time")
    private String reportTime;

    public String getAccStatus() {
        return accStatus;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public String getReportTime() {
        return reportTime;
    }

    /**
     * Gson leaves a field null when its key is missing, and this then returns false.
     */
    public boolean canRide() {
        // Riding is allowed only with acc "1" and lock "0". Any other string, like "true", gives
        // false.
        return "1".equals(accStatus) && "0".equals(lockStatus);
    }
}
