// Stand-in for the Huawei HMS Awareness kit (com.huawei.hms.kit.awareness), which no public registry serves.
// Barriers are kept in memory per process; no beacon is ever sensed on this host.
package com.huawei.hms.kit.awareness.barrier;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BarrierUpdateRequest {
    final Map<String, AwarenessBarrier> added = new LinkedHashMap<>();
    final List<String> deleted = new ArrayList<>();
    boolean deleteAll;

    private BarrierUpdateRequest() {
    }

    public static final class Builder {
        private final BarrierUpdateRequest request = new BarrierUpdateRequest();

        public Builder addBarrier(String label, AwarenessBarrier barrier, PendingIntent pendingIntent) {
            request.added.put(label, barrier);
            return this;
        }

        public Builder deleteBarrier(String... labels) {
            for (String label : labels) request.deleted.add(label);
            return this;
        }

        public Builder deleteAll() {
            request.deleteAll = true;
            return this;
        }

        public BarrierUpdateRequest build() {
            return request;
        }
    }
}
