// Stand-in for the Huawei HMS Awareness kit (com.huawei.hms.kit.awareness), which no public registry serves.
// Barriers are kept in memory per process; no beacon is ever sensed on this host.
package com.huawei.hms.kit.awareness.status;

public interface BeaconStatus {
    final class Filter {
        private final String namespace;

        private Filter(String namespace) {
            this.namespace = namespace;
        }

        public static Filter match(String namespace) {
            return new Filter(namespace);
        }
    }
}
