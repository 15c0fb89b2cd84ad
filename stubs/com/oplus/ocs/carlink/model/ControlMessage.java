// Stand-in for a model class of the phone maker's car-link SDK, which no registry serves: a car-control message reported to the car-link service.
package com.oplus.ocs.carlink.model;

public class ControlMessage {
    private final int code;
    private final String message;
    private final String data;

    public ControlMessage(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public static class ControlData {
        private final String taskId;
        private final int errorCode;

        public ControlData(String taskId, int errorCode) {
            this.taskId = taskId;
            this.errorCode = errorCode;
        }

        public String getTaskId() {
            return taskId;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
