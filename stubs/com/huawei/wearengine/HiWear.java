// Stand-in for the Huawei Wear Engine SDK (com.huawei.wearengine), which no public registry serves.
// No watch is bonded to this host: the device list is empty and messages reach no one.
package com.huawei.wearengine;

import android.content.Context;

import com.huawei.wearengine.auth.AuthClient;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.p2p.P2pClient;

public final class HiWear {
    private HiWear() {
    }

    public static P2pClient getP2pClient(Context context) {
        return P2pClient.getInstance();
    }

    public static DeviceClient getDeviceClient(Context context) {
        return DeviceClient.INSTANCE;
    }

    public static AuthClient getAuthClient(Context context) {
        return AuthClient.INSTANCE;
    }
}
