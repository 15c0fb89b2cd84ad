// Stand-in for the Heytap (Oppo) wearable OMS SDK (com.heytap.wearable.oms), which no public registry serves.
// No watch is paired with this host: no peer ever connects and sends fail.
package com.heytap.wearable.oms;

import android.content.Context;

public final class Wearable {
    private static final NodeClient NODE_CLIENT = new NodeClient();
    private static final MessageClient MESSAGE_CLIENT = new MessageClient();

    private Wearable() {
    }

    public static NodeClient getNodeClient(Context context) {
        return NODE_CLIENT;
    }

    public static MessageClient getMessageClient(Context context) {
        return MESSAGE_CLIENT;
    }
}
