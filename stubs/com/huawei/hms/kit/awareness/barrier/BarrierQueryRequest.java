// Stand-in for the Huawei HMS Awareness kit (com.huawei.hms.kit.awareness), which no public registry serves.
// Barriers are kept in memory per process; no beacon is ever sensed on this host.
package com.huawei.hms.kit.awareness.barrier;

import java.util.Arrays;
import java.util.List;

public final class BarrierQueryRequest {
    final List<String> labels;

    private BarrierQueryRequest(List<String> labels) {
        this.labels = labels;
    }

    public static BarrierQueryRequest forBarriers(String... labels) {
        return new BarrierQueryRequest(Arrays.asList(labels));
    }
}
