/*
 * Holds a timeout in seconds that is fixed at construction and can be read back through the getter
 * and toString.
 */
package com.oplus.ocs.carlink.model;

public class ActiveTask {

    private final long mTimeoutSeconds;

    public ActiveTask(long timeoutSeconds) {
        this.mTimeoutSeconds = timeoutSeconds;
    }

    public long getTimeoutSeconds() {
        return mTimeoutSeconds;
    }

    @Override
    public String toString() {
        return "ActiveTask{"
                + "timeoutSeconds='" + mTimeoutSeconds + '\''
                + '}';
    }
}
