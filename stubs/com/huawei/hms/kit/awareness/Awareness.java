// Stand-in for the Huawei HMS Awareness kit (com.huawei.hms.kit.awareness), which no public registry serves.
// Barriers are kept in memory per process; no beacon is ever sensed on this host.
package com.huawei.hms.kit.awareness;

import android.content.Context;

import com.huawei.hms.kit.awareness.barrier.BarrierClient;

public final class Awareness {
    private static final BarrierClient CLIENT = new BarrierClient();

    private Awareness() {
    }

    public static BarrierClient getBarrierClient(Context context) {
        return CLIENT;
    }
}
