// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.location), which no public
// registry serves: the members this app calls, working on a plain JVM.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving,
        Device_Sensors
    }

    String coorType = "bd09ll";
    int scanSpan;
    boolean enableSimulateGnss;
    LocationMode locationMode = LocationMode.Hight_Accuracy;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setEnableSimulateGnss(boolean enable) {
        this.enableSimulateGnss = enable;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }
}
