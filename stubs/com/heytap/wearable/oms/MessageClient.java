// Stand-in for the Heytap (Oppo) wearable OMS SDK (com.heytap.wearable.oms), which no public registry serves.
// No watch is paired with this host: no peer ever connects and sends fail.
package com.heytap.wearable.oms;

import com.heytap.wearable.oms.common.PendingResult;
import com.heytap.wearable.oms.common.Status;

import java.util.concurrent.CopyOnWriteArrayList;

public class MessageClient {
    private final CopyOnWriteArrayList<OnMessageReceivedListener> listeners = new CopyOnWriteArrayList<>();

    MessageClient() {
    }

    public void addListener(OnMessageReceivedListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(OnMessageReceivedListener listener) {
        listeners.remove(listener);
    }

    /** No node is reachable here: the result is a failure naming the node. */
    public PendingResult<SendMessageResult> sendMessage(String nodeId, String path, byte[] data) {
        return new PendingResult<>(null, new Status(Status.NODE_NOT_CONNECTED, "node not connected: " + nodeId));
    }

    public interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent event);
    }

    public static class SendMessageResult {
        private final Status status;

        public SendMessageResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }
}
