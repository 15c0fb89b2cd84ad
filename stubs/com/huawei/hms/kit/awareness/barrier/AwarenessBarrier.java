// Stand-in for the Huawei HMS Awareness kit (com.huawei.hms.kit.awareness), which no public registry serves.
// Barriers are kept in memory per process; no beacon is ever sensed on this host.
package com.huawei.hms.kit.awareness.barrier;

public abstract class AwarenessBarrier {
}
