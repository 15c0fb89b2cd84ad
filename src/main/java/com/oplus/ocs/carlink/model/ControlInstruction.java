/*
 * Describes one control command offered for a car: the instruction name, an int status from the
 * code set below, optional status and instruction values, and a click status. Equality and hashing
 * cover all six fields.
 */
package com.oplus.ocs.carlink.model;

import android.text.TextUtils;

import java.util.Objects;

public final class ControlInstruction {

    /**
     * Instruction names are strings, kept apart from the int status codes below.
     */
    public static final String INSTRUCTION_OPEN = "OPEN";

    public static final String INSTRUCTION_CLOSE = "CLOSE";

    /**
     * Status codes stored in status; CLOSE is 0, the int default, so an instance built without a
     * status reads as CLOSE.
     */
    public static final int UNKNOWN = -1;

    public static final int OPEN = 1;

    public static final int CLOSE = 0;

    public static final int OPENING = 2;

    public static final int CLOSING = 3;

    private String instruction;

    private int status;

    private String statusValue;

    private String instructionValue;

    /**
     * Starts at 0 in every constructor; only setClickStatus changes it.
     */
    private int clickStatus;

    private final String carId;

    public ControlInstruction(String carId, String instruction, int status) {
        this.carId = carId;
        this.instruction = instruction;
        this.status = status;
    }

    public ControlInstruction(String carId, String instruction, int status, String statusValue) {
        this.carId = carId;
        this.instruction = instruction;
        this.status = status;
        this.statusValue = statusValue;
    }

    /**
     * Leaves status and clickStatus at 0, so getStatus() returns CLOSE for this shape until
     * setStatus is called.
     */
    public ControlInstruction(String carId, String instruction, String instructionValue) {
        this.carId = carId;
        this.instruction = instruction;
        this.instructionValue = instructionValue;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusValue() {
        return statusValue;
    }

    public void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }

    public String getInstructionValue() {
        return instructionValue;
    }

    public void setInstructionValue(String instructionValue) {
        this.instructionValue = instructionValue;
    }

    public String getCarId() {
        return carId;
    }

    public int getClickStatus() {
        return this.clickStatus;
    }

    public void setClickStatus(int clickStatus) {
        this.clickStatus = clickStatus;
    }

    /**
     * Compares every field; TextUtils.equals and Objects.equals both treat two nulls as equal, so
     * absent values match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ControlInstruction that = (ControlInstruction) o;
        return status == that.status &&
                clickStatus == that.clickStatus &&
                TextUtils.equals(statusValue, that.statusValue) &&
                TextUtils.equals(instructionValue, that.instructionValue) &&
                Objects.equals(carId, that.carId) &&
                Objects.equals(instruction, that.instruction);
    }

    /**
     * Hashes the same six fields that equals compares. All but carId are mutable, so changing one
     * while the object is in a HashSet or used as a HashMap key makes it unfindable there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(carId, instruction, instructionValue, status, statusValue, clickStatus);
    }

    @Override
    public String toString() {
        return "ControlInstruction{" +
                "carId='" + carId + '\'' +
                ", instruction='" + instruction + '\'' +
                ", status=" + status + "'" +
                ", clickStatus='" + clickStatus + '\'' +
                ", statusValue='" + statusValue + '\'' +
                ", instructionValue='" + instructionValue +
                '}';
    }
}
