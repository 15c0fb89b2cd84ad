// Stand-in for the Huawei Wear Engine SDK (com.huawei.wearengine), which no public registry serves.
// No watch is bonded to this host: the device list is empty and messages reach no one.
package com.huawei.wearengine.p2p;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.wearengine.device.Device;

public class P2pClient {
    /** Result code of a send to a watch that is not connected. */
    public static final int ERROR_DEVICE_NOT_CONNECTED = 1;

    private static final P2pClient INSTANCE = new P2pClient();

    private String peerPkgName;
    private String peerFingerPrint;

    public static P2pClient getInstance() {
        return INSTANCE;
    }

    public P2pClient setPeerPkgName(String peerPkgName) {
        this.peerPkgName = peerPkgName;
        return this;
    }

    public P2pClient setPeerFingerPrint(String peerFingerPrint) {
        this.peerFingerPrint = peerFingerPrint;
        return this;
    }

    public Task<Void> registerReceiver(Device device, Receiver receiver) {
        if (device == null || !device.isConnected()) {
            return Tasks.fromException(new IllegalStateException("device not connected"));
        }
        return Tasks.fromResult(null);
    }

    public Task<Void> unregisterReceiver(Receiver receiver) {
        return Tasks.fromResult(null);
    }

    public Task<Void> send(Device device, Message message, SendCallback callback) {
        if (device == null || !device.isConnected()) {
            callback.onSendResult(ERROR_DEVICE_NOT_CONNECTED);
            return Tasks.fromException(new IllegalStateException("device not connected"));
        }
        callback.onSendProgress(100);
        callback.onSendResult(0);
        return Tasks.fromResult(null);
    }
}
