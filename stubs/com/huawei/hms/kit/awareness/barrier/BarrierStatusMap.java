// Stand-in for the Huawei HMS Awareness kit (com.huawei.hms.kit.awareness), which no public registry serves.
// Barriers are kept in memory per process; no beacon is ever sensed on this host.
package com.huawei.hms.kit.awareness.barrier;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BarrierStatusMap {
    private final Map<String, BarrierStatus> map = new HashMap<>();

    void put(BarrierStatus status) {
        map.put(status.getBarrierLabel(), status);
    }

    public BarrierStatus getBarrierStatus(String label) {
        return map.get(label);
    }

    public Set<String> getBarrierLabels() {
        return map.keySet();
    }
}
