// Stand-in for the Huawei Wear Engine SDK (com.huawei.wearengine), which no public registry serves.
// No watch is bonded to this host: the device list is empty and messages reach no one.
package com.huawei.wearengine.auth;

public interface AuthCallback {
    void onOk(Permission[] permissions);

    void onCancel();
}
