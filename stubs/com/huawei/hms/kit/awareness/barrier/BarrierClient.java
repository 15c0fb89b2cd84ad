// Stand-in for the Huawei HMS Awareness kit (com.huawei.hms.kit.awareness), which no public registry serves.
// Barriers are kept in memory per process; no beacon is ever sensed on this host.
package com.huawei.hms.kit.awareness.barrier;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class BarrierClient {
    final Map<String, AwarenessBarrier> barriers = new LinkedHashMap<>();

    public synchronized Task<BarrierQueryResponse> queryBarriers(BarrierQueryRequest request) {
        BarrierStatusMap map = new BarrierStatusMap();
        for (String label : request.labels) {
            if (barriers.containsKey(label)) map.put(new BarrierStatus(label, BarrierStatus.FALSE));
        }
        return Tasks.fromResult(new BarrierQueryResponse(map));
    }

    public synchronized Task<Void> updateBarriers(BarrierUpdateRequest request) {
        if (request.deleteAll) barriers.clear();
        for (String label : request.deleted) barriers.remove(label);
        barriers.putAll(request.added);
        return Tasks.fromResult(null);
    }
}
