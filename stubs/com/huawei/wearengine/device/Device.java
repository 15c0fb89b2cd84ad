// Stand-in for the Huawei Wear Engine SDK (com.huawei.wearengine), which no public registry serves.
// No watch is bonded to this host: the device list is empty and messages reach no one.
package com.huawei.wearengine.device;

public class Device {
    private final String name;
    private final boolean connected;

    public Device(String name, boolean connected) {
        this.name = name;
        this.connected = connected;
    }

    public String getName() {
        return name;
    }

    public boolean isConnected() {
        return connected;
    }
}
