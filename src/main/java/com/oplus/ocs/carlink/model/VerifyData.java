package com.oplus.ocs.carlink.model;

/**
 * Only taskId is fixed at construction. Every other field has a setter, and those not given to a
 * constructor keep Java defaults, except enable, which starts true.
 */
public class VerifyData {

    /**
     * Equals the int default of code, so a VerifyData whose code was never set reads as VERIFY_OK.
     */
    public static final int VERIFY_OK = 0;

    /**
     * Negative, so it cannot clash with the default 0 of code.
     */
    public static final int VERIFY_CANCEL = -1;

    /**
     * Final with no setter. It may be null if the constructor is given null.
     */
    private final String taskId;

    private String type;

    private int code;

    private String msg;

    /**
     * Stays 0 until setSecurityCodeLength is called.
     */
    private int securityCodeLength;

    /**
     * Held as a long. It stays 0 until setFreezeTimeSeconds is called.
     */
    private long freezeTimeSeconds;

    private String data;

    /**
     * Starts true; only setEnable changes it.
     */
    private boolean enable = true;

    /**
     * Instantiates a new verify data.
     *
     * @param taskId the task id
     */
    public VerifyData(final String taskId) {
        // type, data and msg stay null with this constructor.
        this.taskId = taskId;
    }

    /**
     * Instantiates a new verify data.
     *
     * @param taskId the task id
     * @param type   the type
     */
    public VerifyData(final String taskId, final String type) {
        // data and msg stay null.
        this.taskId = taskId;
        this.type = type;
    }

    /**
     * Instantiates a new verify data.
     *
     * @param taskId the task id
     * @param type   the type
     * @param data   the data
     */
    public VerifyData(final String taskId, final String type, final String data) {
        this.taskId = taskId;
        this.type = type;
        this.data = data;
    }

    /**
     * Gets the code.
     *
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /**
     * Gets the data.
     *
     * @return the data
     */
    public String getData() {
        return data;
    }

    /**
     * Gets the freeze time seconds.
     *
     * @return the freeze time seconds
     */
    public long getFreezeTimeSeconds() {
        return freezeTimeSeconds;
    }

    /**
     * Gets the msg.
     *
     * @return the msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * Gets the security code length.
     *
     * @return the security code length
     */
    public int getSecurityCodeLength() {
        return securityCodeLength;
    }

    /**
     * Gets the task id.
     *
     * @return the task id
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Gets the type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Checks if is enable.
     *
     * @return true, if is enable
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * Sets the code.
     *
     * @param code the code to set
     */
    public void setCode(final int code) {
        this.code = code;
    }

    /**
     * Sets the data.
     *
     * @param data the new data
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * Sets the enable.
     *
     * @param enable the enable to set
     */
    public void setEnable(final boolean enable) {
        this.enable = enable;
    }

    /**
     * Sets the freeze time seconds.
     *
     * @param freezeTimeSeconds the freeze time seconds to set
     */
    public void setFreezeTimeSeconds(final long freezeTimeSeconds) {
        this.freezeTimeSeconds = freezeTimeSeconds;
    }

    /**
     * Sets the msg.
     *
     * @param msg the msg to set
     */
    public void setMsg(final String msg) {
        this.msg = msg;
    }

    /**
     * Sets the security code length.
     *
     * @param securityCodeLength the new security code length
     */
    public void setSecurityCodeLength(final int securityCodeLength) {
        this.securityCodeLength = securityCodeLength;
    }

    /**
     * Sets the type.
     *
     * @param type the type to set
     */
    public void setType(final String type) {
        this.type = type;
    }

    /**
     * Model VerifyData to String.
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    public String toString() {
        // Fields print in a different order from their declarations. msg is the only string
        // printed without quotes.
        return "VerifyData{"
                + "taskId='"
                + taskId
                + '\''
                + ", type='"
                + type
                + '\''
                + ", securityCodeLength="
                + securityCodeLength
                + ", data='"
                + data
                + '\''
                + ", freezeTimeSeconds="
                + freezeTimeSeconds
                + ", code="
                + code
                + ", msg="
                + msg
                + ", enable="
                + enable
                + '}';
    }

}
