/*
 * Holds one car's status snapshot as a mutable bean covering charging, range, battery, position,
 * doors, windows, lamps, tires, temperatures and the control instructions currently offered. Every
 * constructor fixes the car id and seeds the two charging times to -1, active to true and
 * timestamp to 0. The two longer constructors then copy in range, charge and timestamp values;
 * anything no constructor takes keeps its Java default until its setter runs. Gson maps four
 * position fields to JSON keys prefixed pos_, and toString prints most fields for logging.
 */
package com.oplus.ocs.carlink.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 车辆相关状态信息
 */
public final class CarStatus {

    /**
     * Set to -1 by every constructor; within this class only setFinishChargingTime changes it.
     */
    private long finishChargingTime;

    /**
     * Like finishChargingTime, this starts at -1 in every constructor and changes only through
     * setRemainChargingTime.
     */
    private long remainChargingTime;

    /**
     * Starts true in every constructor, so a new status counts as active until setActive(false) is
     * called.
     */
    private boolean isActive;

    /**
     * Zero from the carId-only constructor; the two longer constructors store the caller's value
     * instead.
     */
    private long timestamp;

    /**
     * Null until setAddress is called; no constructor takes it, and toString leaves it out.
     */
    private String address;

    /**
     * Read through isCharging(); toString prints it under the label isCharge rather than the field
     * name.
     */
    private boolean charging;

    /**
     * Range figures are plain floats with no unit or range check, so a negative or NaN value is
     * stored exactly as given.
     */
    private float oilEnduranceMileage;

    /**
     * Gson reads and writes this field under the JSON key pos_coordType instead of its field name;
     * renaming the Java field keeps the mapping, changing the annotation does not.
     */
    @SerializedName("pos_coordType")
    private String coordinateType;

    /**
     * Kept as text and never parsed here; Gson maps it to the JSON key pos_updateTime.
     */
    @SerializedName("pos_updateTime")
    private String posUpdateTime;

    /**
     * Both longer constructors set this alongside the battery and oil ranges, but nothing here
     * derives it from those two values.
     */
    private float totalEnduranceMileage;

    /**
     * Coordinates are strings mapped to pos_lng and pos_lat, so no numeric conversion or range
     * check happens in this class.
     */
    @SerializedName("pos_lng")
    private String longitude;

    /**
     * Mapped to pos_lat; toString prints neither coordinate nor the coordinate type.
     */
    @SerializedName("pos_lat")
    private String latitude;

    private float batteryEnduranceMileage;

    /**
     * Stored as given; nothing clamps it to 0 through 100.
     */
    private float batteryLeftPercent;

    /**
     * Kept apart from the four per-door flags below; setting one never updates the others.
     */
    private boolean allDoorStatus;

    /**
     * Each door, window, engine, lamp and hatch flag starts false, since no constructor takes it,
     * and changes only through its own setter.
     */
    private boolean leftFrontDoorStatus;

    private boolean rightFrontDoorStatus;

    private boolean leftBehindDoorStatus;

    private boolean rightBehindDoorStatus;

    private boolean leftFrontWindowStatus;

    private boolean rightFrontWindowStatus;

    private boolean leftBehindWindowStatus;

    private boolean rightBehindWindowStatus;

    private boolean engineStatus;

    private boolean dormerStatus;

    private boolean trunkStatus;

    /**
     * An int rather than a boolean like the lamp and door flags, so it can hold more than two
     * states; it starts at 0.
     */
    private int airConditionerStatus;

    private boolean dippedHeadLightStatus;

    private boolean hignBeamStatus;

    private boolean leftTurnLampStatus;

    private boolean rightTurnLampStatus;

    private boolean frontHatchStatus;

    private float totalMileage;

    private float fuelStatus;

    /**
     * Tire indicators are ints starting at 0, while the pressures and temperatures below are
     * floats and the temperature status flags are booleans.
     */
    private int leftFrontTireIndicator;

    private int rightFrontTireIndicator;

    private int leftBehindTireIndicator;

    private int rightBehindTireIndicator;

    private boolean leftFrontTireTemperatureStatus;

    private boolean rightFrontTireTemperatureStatus;

    private boolean leftBehindTireTemperatureStatus;

    private boolean rightBehindTireTemperatureStatus;

    /**
     * No unit is recorded for pressures; each stays 0 until its setter stores the value it
     * receives.
     */
    private float leftFrontTirePressure;

    private float rightFrontTirePressure;

    private float leftBehindTirePressure;

    private float rightBehindTirePressure;

    private float leftFrontTireTemperature;

    private float rightFrontTireTemperature;

    private float leftBehindTireTemperature;

    private float rightBehindTireTemperature;

    /**
     * Starts at 0; no constructor takes it.
     */
    private float batteryVoltage;

    /**
     * Cabin, outside and air temperatures are held as strings, not numbers. Only the
     * eleven-argument constructor fills them, so they stay null otherwise until set.
     */
    private String insideTemperature;

    private String outsideTemperature;

    private String airTemperature;

    /**
     * Null until setAirWind runs; no constructor takes it.
     */
    private String airWind;

    /**
     * Holds whatever list reference a constructor or setter supplied, null included; the getter
     * hands back that same reference.
     */
    private List<ControlInstruction> availableControlInstructions;

    /**
     * Final and set only by constructors, so it has no setter; any value, including null, is
     * accepted as given.
     */
    private final String carId;

    /**
     * Minimal constructor: only the id and the seeded defaults, with every status value left at
     * its Java default.
     */
    public CarStatus(String carId) {
        this.carId = carId;
        this.remainChargingTime = -1;
        this.finishChargingTime = -1;
        this.timestamp = 0;
        this.isActive = true;
    }

    /**
     * Full constructor that also takes the three temperature strings; airWind, address, position
     * and all door, window, lamp and tire values keep their defaults.
     */
    public CarStatus(
            float batteryEnduranceMileage,
            float batteryLeftPercent,
            String carId,
            Boolean isCharging,
            float oilEnduranceMileage,
            float totalEnduranceMileage,
            long timestamp,
            String outsideTemperature,
            String insideTemperature,
            String airTemperature,
            List<ControlInstruction> availableControlInstructions
    ) {
        // Same seeding as the carId-only constructor; the timestamp argument then replaces the 0
        // written here.
        this.remainChargingTime = -1;
        this.finishChargingTime = -1;
        this.timestamp = 0;
        this.isActive = true;
        this.batteryEnduranceMileage = batteryEnduranceMileage;
        this.batteryLeftPercent = batteryLeftPercent;
        this.carId = carId;
        // isCharging is unboxed into the primitive field, so a null argument throws
        // NullPointerException at this point.
        this.charging = isCharging;
        this.oilEnduranceMileage = oilEnduranceMileage;
        this.totalEnduranceMileage = totalEnduranceMileage;
        this.timestamp = timestamp;
        this.outsideTemperature = outsideTemperature;
        this.insideTemperature = insideTemperature;
        this.airTemperature = airTemperature;
        this.availableControlInstructions = availableControlInstructions;

    }

    /**
     * Same as the constructor above without the three temperature strings, which therefore stay
     * null.
     */
    public CarStatus(
            float batteryEnduranceMileage,
            float batteryLeftPercent,
            String carId,
            Boolean isCharging,
            float oilEnduranceMileage,
            float totalEnduranceMileage,
            long timestamp,
            List<ControlInstruction> availableControlInstructions
    ) {
        this.remainChargingTime = -1;
        this.finishChargingTime = -1;
        this.timestamp = 0;
        this.isActive = true;
        this.batteryEnduranceMileage = batteryEnduranceMileage;
        this.batteryLeftPercent = batteryLeftPercent;
        this.carId = carId;
        // Unboxed like the eleven-argument constructor, so isCharging must not be null.
        this.charging = isCharging;
        this.oilEnduranceMileage = oilEnduranceMileage;
        this.totalEnduranceMileage = totalEnduranceMileage;
        this.timestamp = timestamp;
        this.availableControlInstructions = availableControlInstructions;

    }

    /**
     * Returns -1 if no setter has changed it since construction.
     */
    public long getFinishChargingTime() {
        return finishChargingTime;
    }

    /**
     * Returns -1 if setRemainChargingTime has not been called since construction.
     */
    public long getRemainChargingTime() {
        return remainChargingTime;
    }

    /**
     * The getter is isActive() and the setter setActive(boolean); both touch the same field.
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * Returns 0 for an instance built with the carId-only constructor and not updated since.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public String getAddress() {
        return address;
    }

    public boolean isCharging() {
        return charging;
    }

    public float getOilEnduranceMileage() {
        return oilEnduranceMileage;
    }

    public String getCoordinateType() {
        return coordinateType;
    }

    public String getPosUpdateTime() {
        return posUpdateTime;
    }

    public float getTotalEnduranceMileage() {
        return totalEnduranceMileage;
    }

    /**
     * Returns the raw string, null until set; callers parse it themselves.
     */
    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public float getBatteryEnduranceMileage() {
        return batteryEnduranceMileage;
    }

    /**
     * Returns the stored float unchanged, with no scaling applied.
     */
    public float getBatteryLeftPercent() {
        return batteryLeftPercent;
    }

    /**
     * Reads only the aggregate flag; it does not combine the four per-door getters.
     */
    public boolean isAllDoorStatus() {
        return allDoorStatus;
    }

    public boolean isLeftFrontDoorStatus() {
        return leftFrontDoorStatus;
    }

    public boolean isRightFrontDoorStatus() {
        return rightFrontDoorStatus;
    }

    public boolean isLeftBehindDoorStatus() {
        return leftBehindDoorStatus;
    }

    public boolean isRightBehindDoorStatus() {
        return rightBehindDoorStatus;
    }

    public boolean isLeftFrontWindowStatus() {
        return leftFrontWindowStatus;
    }

    public boolean isRightFrontWindowStatus() {
        return rightFrontWindowStatus;
    }

    public boolean isLeftBehindWindowStatus() {
        return leftBehindWindowStatus;
    }

    public boolean isRightBehindWindowStatus() {
        return rightBehindWindowStatus;
    }

    public boolean isEngineStatus() {
        return engineStatus;
    }

    public boolean isDormerStatus() {
        return dormerStatus;
    }

    public boolean isTrunkStatus() {
        return trunkStatus;
    }

    /**
     * Returns the raw int; this class gives no meaning to particular values.
     */
    public int getAirConditionerStatus() {
        return airConditionerStatus;
    }

    public boolean isDippedHeadLightStatus() {
        return dippedHeadLightStatus;
    }

    public boolean isHignBeamStatus() {
        return hignBeamStatus;
    }

    public boolean isLeftTurnLampStatus() {
        return leftTurnLampStatus;
    }

    public boolean isRightTurnLampStatus() {
        return rightTurnLampStatus;
    }

    public boolean isFrontHatchStatus() {
        return frontHatchStatus;
    }

    public float getTotalMileage() {
        return totalMileage;
    }

    public float getFuelStatus() {
        return fuelStatus;
    }

    /**
     * Returns 0 unless setLeftFrontTireIndicator has stored another value.
     */
    public int getLeftFrontTireIndicator() {
        return leftFrontTireIndicator;
    }

    public int getRightFrontTireIndicator() {
        return rightFrontTireIndicator;
    }

    public int getLeftBehindTireIndicator() {
        return leftBehindTireIndicator;
    }

    public int getRightBehindTireIndicator() {
        return rightBehindTireIndicator;
    }

    public boolean isLeftFrontTireTemperatureStatus() {
        return leftFrontTireTemperatureStatus;
    }

    public boolean isRightFrontTireTemperatureStatus() {
        return rightFrontTireTemperatureStatus;
    }

    public boolean isLeftBehindTireTemperatureStatus() {
        return leftBehindTireTemperatureStatus;
    }

    public boolean isRightBehindTireTemperatureStatus() {
        return rightBehindTireTemperatureStatus;
    }

    public float getLeftFrontTirePressure() {
        return leftFrontTirePressure;
    }

    public float getRightFrontTirePressure() {
        return rightFrontTirePressure;
    }

    public float getLeftBehindTirePressure() {
        return leftBehindTirePressure;
    }

    public float getRightBehindTirePressure() {
        return rightBehindTirePressure;
    }

    public float getLeftFrontTireTemperature() {
        return leftFrontTireTemperature;
    }

    public float getRightFrontTireTemperature() {
        return rightFrontTireTemperature;
    }

    public float getLeftBehindTireTemperature() {
        return leftBehindTireTemperature;
    }

    public float getRightBehindTireTemperature() {
        return rightBehindTireTemperature;
    }

    public float getBatteryVoltage() {
        return batteryVoltage;
    }

    /**
     * Null when built by the carId-only or eight-argument constructor and not set since.
     */
    public String getInsideTemperature() {
        return insideTemperature;
    }

    public String getOutsideTemperature() {
        return outsideTemperature;
    }

    public String getAirTemperature() {
        return airTemperature;
    }

    public String getAirWind() {
        return airWind;
    }

    /**
     * Returns the id fixed at construction; it cannot change over the object's life.
     */
    public String getCarId() {
        return carId;
    }

    /**
     * Returns the stored list itself, not a copy, or null if none was supplied, so edits through
     * it change this status.
     */
    public List<ControlInstruction> getAvailableControlInstructions() {
        return availableControlInstructions;
    }

    /**
     * Accepts any long, including -1, which restores the constructor's seed value.
     */
    public void setFinishChargingTime(long finishChargingTime) {
        this.finishChargingTime = finishChargingTime;
    }

    public void setRemainChargingTime(long remainChargingTime) {
        this.remainChargingTime = remainChargingTime;
    }

    /**
     * Writes the same field isActive() reads.
     */
    public void setActive(boolean active) {
        this.isActive = active;
    }

    /**
     * Overwrites whatever a constructor stored, with no check that the new value is later than the
     * old one.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    /**
     * Nothing validates the text; null clears it.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public void setOilEnduranceMileage(float oilEnduranceMileage) {
        this.oilEnduranceMileage = oilEnduranceMileage;
    }

    /**
     * Any string or null is accepted; this is the value Gson writes under pos_coordType.
     */
    public void setCoordinateType(String coordinateType) {
        this.coordinateType = coordinateType;
    }

    public void setPosUpdateTime(String posUpdateTime) {
        this.posUpdateTime = posUpdateTime;
    }

    public void setTotalEnduranceMileage(float totalEnduranceMileage) {
        this.totalEnduranceMileage = totalEnduranceMileage;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setBatteryEnduranceMileage(float batteryEnduranceMileage) {
        this.batteryEnduranceMileage = batteryEnduranceMileage;
    }

    public void setBatteryLeftPercent(float batteryLeftPercent) {
        this.batteryLeftPercent = batteryLeftPercent;
    }

    /**
     * Changes only the aggregate flag; the four per-door flags keep their values.
     */
    public void setAllDoorStatus(boolean allDoorStatus) {
        this.allDoorStatus = allDoorStatus;
    }

    public void setLeftFrontDoorStatus(boolean leftFrontDoorStatus) {
        this.leftFrontDoorStatus = leftFrontDoorStatus;
    }

    public void setRightFrontDoorStatus(boolean rightFrontDoorStatus) {
        this.rightFrontDoorStatus = rightFrontDoorStatus;
    }

    public void setLeftBehindDoorStatus(boolean leftBehindDoorStatus) {
        this.leftBehindDoorStatus = leftBehindDoorStatus;
    }

    public void setRightBehindDoorStatus(boolean rightBehindDoorStatus) {
        this.rightBehindDoorStatus = rightBehindDoorStatus;
    }

    public void setLeftFrontWindowStatus(boolean leftFrontWindowStatus) {
        this.leftFrontWindowStatus = leftFrontWindowStatus;
    }

    public void setRightFrontWindowStatus(boolean rightFrontWindowStatus) {
        this.rightFrontWindowStatus = rightFrontWindowStatus;
    }

    public void setLeftBehindWindowStatus(boolean leftBehindWindowStatus) {
        this.leftBehindWindowStatus = leftBehindWindowStatus;
    }

    public void setRightBehindWindowStatus(boolean rightBehindWindowStatus) {
        this.rightBehindWindowStatus = rightBehindWindowStatus;
    }

    public void setEngineStatus(boolean engineStatus) {
        this.engineStatus = engineStatus;
    }

    public void setDormerStatus(boolean dormerStatus) {
        this.dormerStatus = dormerStatus;
    }

    public void setTrunkStatus(boolean trunkStatus) {
        this.trunkStatus = trunkStatus;
    }

    /**
     * Any int is accepted; no check limits it to a set of states.
     */
    public void setAirConditionerStatus(int airConditionerStatus) {
        this.airConditionerStatus = airConditionerStatus;
    }

    public void setDippedHeadLightStatus(boolean dippedHeadLightStatus) {
        this.dippedHeadLightStatus = dippedHeadLightStatus;
    }

    /**
     * Uses the hignBeam spelling shared by the field and getter.
     */
    public void setHignBeamStatus(boolean hignBeamStatus) {
        this.hignBeamStatus = hignBeamStatus;
    }

    public void setLeftTurnLampStatus(boolean leftTurnLampStatus) {
        this.leftTurnLampStatus = leftTurnLampStatus;
    }

    public void setRightTurnLampStatus(boolean rightTurnLampStatus) {
        this.rightTurnLampStatus = rightTurnLampStatus;
    }

    public void setFrontHatchStatus(boolean frontHatchStatus) {
        this.frontHatchStatus = frontHatchStatus;
    }

    public void setTotalMileage(float totalMileage) {
        this.totalMileage = totalMileage;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setFuelStatus(float fuelStatus) {
        this.fuelStatus = fuelStatus;
    }

    /**
     * Any int is accepted and stored without validation.
     */
    public void setLeftFrontTireIndicator(int leftFrontTireIndicator) {
        this.leftFrontTireIndicator = leftFrontTireIndicator;
    }

    public void setRightFrontTireIndicator(int rightFrontTireIndicator) {
        this.rightFrontTireIndicator = rightFrontTireIndicator;
    }

    public void setLeftBehindTireIndicator(int leftBehindTireIndicator) {
        this.leftBehindTireIndicator = leftBehindTireIndicator;
    }

    public void setRightBehindTireIndicator(int rightBehindTireIndicator) {
        this.rightBehindTireIndicator = rightBehindTireIndicator;
    }

    public void setLeftFrontTireTemperatureStatus(boolean leftFrontTireTemperatureStatus) {
        this.leftFrontTireTemperatureStatus = leftFrontTireTemperatureStatus;
    }

    public void setRightFrontTireTemperatureStatus(boolean rightFrontTireTemperatureStatus) {
        this.rightFrontTireTemperatureStatus = rightFrontTireTemperatureStatus;
    }

    public void setLeftBehindTireTemperatureStatus(boolean leftBehindTireTemperatureStatus) {
        this.leftBehindTireTemperatureStatus = leftBehindTireTemperatureStatus;
    }

    public void setRightBehindTireTemperatureStatus(boolean rightBehindTireTemperatureStatus) {
        this.rightBehindTireTemperatureStatus = rightBehindTireTemperatureStatus;
    }

    public void setLeftFrontTirePressure(float leftFrontTirePressure) {
        this.leftFrontTirePressure = leftFrontTirePressure;
    }

    public void setRightFrontTirePressure(float rightFrontTirePressure) {
        this.rightFrontTirePressure = rightFrontTirePressure;
    }

    public void setLeftBehindTirePressure(float leftBehindTirePressure) {
        this.leftBehindTirePressure = leftBehindTirePressure;
    }

    public void setRightBehindTirePressure(float rightBehindTirePressure) {
        this.rightBehindTirePressure = rightBehindTirePressure;
    }

    public void setLeftFrontTireTemperature(float leftFrontTireTemperature) {
        this.leftFrontTireTemperature = leftFrontTireTemperature;
    }

    public void setRightFrontTireTemperature(float rightFrontTireTemperature) {
        this.rightFrontTireTemperature = rightFrontTireTemperature;
    }

    public void setLeftBehindTireTemperature(float leftBehindTireTemperature) {
        this.leftBehindTireTemperature = leftBehindTireTemperature;
    }

    public void setRightBehindTireTemperature(float rightBehindTireTemperature) {
        this.rightBehindTireTemperature = rightBehindTireTemperature;
    }

    /**
     * Stored as given; no constructor sets it, so it reads 0 until this runs.
     */
    public void setBatteryVoltage(float batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    /**
     * Overwrites any value a constructor stored; null is accepted.
     */
    public void setInsideTemperature(String insideTemperature) {
        this.insideTemperature = insideTemperature;
    }

    public void setOutsideTemperature(String outsideTemperature) {
        this.outsideTemperature = outsideTemperature;
    }

    public void setAirTemperature(String airTemperature) {
        this.airTemperature = airTemperature;
    }

    /**
     * The only way to set this value, since no constructor takes it.
     */
    public void setAirWind(String airWind) {
        this.airWind = airWind;
    }


    /**
     * Stores the caller's list reference, so later edits to that list change this status; null is
     * accepted.
     */
    public void setAvailableControlInstructions(List<ControlInstruction> availableControlInstructions) {
        this.availableControlInstructions = availableControlInstructions;
    }

    /**
     * Concatenates fields for logging. Address, coordinate type, longitude and latitude are left
     * out, charging prints as isCharge, and the instruction list prints through the list's own
     * toString, which formats each ControlInstruction.
     */
    @Override
    public String toString() {
        return "CarStatus{" +
                "carId='" + carId + '\'' +
                ", totalEnduranceMileage=" + totalEnduranceMileage +
                ", batteryEnduranceMileage=" + batteryEnduranceMileage +
                ", oilEnduranceMileage=" + oilEnduranceMileage +
                ", batteryLeftPercent=" + batteryLeftPercent +
                ", outsideTemperature='" + outsideTemperature + '\'' +
                ", insideTemperature='" + insideTemperature + '\'' +
                ", airTemperature='" + airTemperature + '\'' +
                ", airWind='" + airWind + '\'' +
                ", allDoorStatus=" + allDoorStatus +
                ", leftFrontDoorStatus=" + leftFrontDoorStatus +
                ", rightFrontDoorStatus=" + rightFrontDoorStatus +
                ", leftBehindDoorStatus=" + leftBehindDoorStatus +
                ", rightBehindDoorStatus=" + rightBehindDoorStatus +
                ", leftFrontWindowStatus=" + leftFrontWindowStatus +
                ", rightFrontWindowStatus=" + rightFrontWindowStatus +
                ", leftBehindWindowStatus=" + leftBehindWindowStatus +
                ", rightBehindWindowStatus=" + rightBehindWindowStatus +
                ", engineStatus=" + engineStatus +
                ", dormerStatus=" + dormerStatus +
                ", trunkStatus=" + trunkStatus +
                ", airConditionerStatus=" + airConditionerStatus +
                ", dippedHeadLightStatus=" + dippedHeadLightStatus +
                ", hignBeamStatus=" + hignBeamStatus +
                ", leftTurnLampStatus=" + leftTurnLampStatus +
                ", rightTurnLampStatus=" + rightTurnLampStatus +
                ", frontHatchStatus=" + frontHatchStatus +
                ", totalMileage=" + totalMileage +
                ", fuelStatus=" + fuelStatus +
                ", leftFrontTireIndicator=" + leftFrontTireIndicator +
                ", rightFrontTireIndicator=" + rightFrontTireIndicator +
                ", leftBehindTireIndicator=" + leftBehindTireIndicator +
                ", rightBehindTireIndicator=" + rightBehindTireIndicator +
                ", leftFrontTireTemperatureStatus=" + leftFrontTireTemperatureStatus +
                ", rightFrontTireTemperatureStatus=" + rightFrontTireTemperatureStatus +
                ", leftBehindTireTemperatureStatus=" + leftBehindTireTemperatureStatus +
                ", rightBehindTireTemperatureStatus=" + rightBehindTireTemperatureStatus +
                ", leftFrontTirePressure=" + leftFrontTirePressure +
                ", rightFrontTirePressure=" + rightFrontTirePressure +
                ", leftBehindTirePressure=" + leftBehindTirePressure +
                ", rightBehindTirePressure=" + rightBehindTirePressure +
                ", leftFrontTireTemperature=" + leftFrontTireTemperature +
                ", rightFrontTireTemperature=" + rightFrontTireTemperature +
                ", leftBehindTireTemperature=" + leftBehindTireTemperature +
                ", rightBehindTireTemperature=" + rightBehindTireTemperature +
                ", batteryVoltage=" + batteryVoltage +
                ", posUpdateTime='" + posUpdateTime + '\'' +
                ", isCharge=" + charging + "'" +
                ", remainChargingTime=" + remainChargingTime + "'" +
                ", finishChargingTime=" + finishChargingTime + "'" +
                ", isActive=" + isActive + "'" +
                ", timestamp=" + timestamp + "'" +
                ", available instructions: " + this.availableControlInstructions + '\'' +
                '}';
    }
}
