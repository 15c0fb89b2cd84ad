// Stand-in for the Huawei HMS Awareness kit (com.huawei.hms.kit.awareness), which no public registry serves.
// Barriers are kept in memory per process; no beacon is ever sensed on this host.
package com.huawei.hms.kit.awareness.barrier;

import com.huawei.hms.kit.awareness.status.BeaconStatus;

public final class BeaconBarrier extends AwarenessBarrier {
    private final BeaconStatus.Filter[] filters;

    private BeaconBarrier(BeaconStatus.Filter[] filters) {
        this.filters = filters;
    }

    public static AwarenessBarrier discover(BeaconStatus.Filter... filters) {
        return new BeaconBarrier(filters);
    }
}
