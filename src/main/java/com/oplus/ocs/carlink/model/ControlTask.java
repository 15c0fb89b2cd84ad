/*
 * Holds a control task's id and timeout, fixed at construction, plus a connection type and
 * auto-close time that setters fill in later.
 */
package com.oplus.ocs.carlink.model;

public class ControlTask {
    private final String taskId;
    /**
     * Stored as passed with no range check, so zero or negative values are kept.
     */
    private final long timeoutSeconds;

    /**
     * 连接类型
     */
    private String connectType;

    /**
     * 自动关闭时间
     */
    private long autoCloseTime;

    /**
     * connectType stays null and autoCloseTime 0 until their setters run.
     */
    public ControlTask(String taskId, long timeoutSeconds) {
        this.taskId = taskId;
        this.timeoutSeconds = timeoutSeconds;
    }

    public long getAutoCloseTime() {
        return autoCloseTime;
    }

    public String getConnectType() {
        return connectType;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setAutoCloseTime(long autoCloseTime) {
        this.autoCloseTime = autoCloseTime;
    }

    /**
     * Takes any string; nothing ties it to the ConnectType enum values.
     */
    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    @Override
    public String toString() {
        return "ControlTask{" +
                "taskId='" + taskId + '\'' +
                ", timeoutSeconds=" + timeoutSeconds +
                ", connectType=" + connectType +
                ", autoCloseTime=" + autoCloseTime +
                '}';
    }
}
