// Stand-in for the Heytap (Oppo) wearable OMS SDK (com.heytap.wearable.oms), which no public registry serves.
// No watch is paired with this host: no peer ever connects and sends fail.
package com.heytap.wearable.oms;

public class Node {
    private final String id;

    public Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
