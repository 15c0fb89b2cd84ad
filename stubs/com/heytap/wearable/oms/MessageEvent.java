// Stand-in for the Heytap (Oppo) wearable OMS SDK (com.heytap.wearable.oms), which no public registry serves.
// No watch is paired with this host: no peer ever connects and sends fail.
package com.heytap.wearable.oms;

public class MessageEvent {
    private final String path;
    private final byte[] data;

    public MessageEvent(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
