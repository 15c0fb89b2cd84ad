// Stand-in for the Heytap (Oppo) wearable OMS SDK (com.heytap.wearable.oms), which no public registry serves.
// No watch is paired with this host: no peer ever connects and sends fail.
package com.heytap.wearable.oms;

import java.util.concurrent.CopyOnWriteArrayList;

public class NodeClient {
    private final CopyOnWriteArrayList<OnNodeChangedListener> listeners = new CopyOnWriteArrayList<>();

    NodeClient() {
    }

    public void addListener(OnNodeChangedListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(OnNodeChangedListener listener) {
        listeners.remove(listener);
    }

    public interface OnNodeChangedListener {
        void onPeerConnected(Node node);

        void onPeerDisconnected(Node node);
    }
}
