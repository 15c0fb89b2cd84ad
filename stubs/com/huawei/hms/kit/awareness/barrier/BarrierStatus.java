// Stand-in for the Huawei HMS Awareness kit (com.huawei.hms.kit.awareness), which no public registry serves.
// Barriers are kept in memory per process; no beacon is ever sensed on this host.
package com.huawei.hms.kit.awareness.barrier;

import android.content.Intent;

public class BarrierStatus {
    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int UNKNOWN = 2;

    private static final String EXTRA_LABEL = "barrier_label";
    private static final String EXTRA_PRESENT = "barrier_present_status";

    private final String label;
    private final int presentStatus;

    BarrierStatus(String label, int presentStatus) {
        this.label = label;
        this.presentStatus = presentStatus;
    }

    /** Reads the status that the kit puts into the barrier's PendingIntent; null when absent. */
    public static BarrierStatus extract(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_LABEL)) return null;
        return new BarrierStatus(intent.getStringExtra(EXTRA_LABEL), intent.getIntExtra(EXTRA_PRESENT, UNKNOWN));
    }

    public String getBarrierLabel() {
        return label;
    }

    public int getPresentStatus() {
        return presentStatus;
    }
}
