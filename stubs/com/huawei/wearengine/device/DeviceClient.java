// Stand-in for the Huawei Wear Engine SDK (com.huawei.wearengine), which no public registry serves.
// No watch is bonded to this host: the device list is empty and messages reach no one.
package com.huawei.wearengine.device;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DeviceClient {
    public static final DeviceClient INSTANCE = new DeviceClient();

    private final List<Device> bonded = new ArrayList<>();

    private DeviceClient() {
    }

    public Task<Boolean> hasAvailableDevices() {
        return Tasks.fromResult(!bonded.isEmpty());
    }

    public Task<List<Device>> getBondedDevices() {
        return Tasks.fromResult(new ArrayList<>(bonded));
    }
}
