// Stand-in for the Huawei Wear Engine SDK (com.huawei.wearengine), which no public registry serves.
// No watch is bonded to this host: the device list is empty and messages reach no one.
// The host grants every permission asked for.
package com.huawei.wearengine.auth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

public class AuthClient {
    public static final AuthClient INSTANCE = new AuthClient();

    private AuthClient() {
    }

    public Task<boolean[]> checkPermissions(Permission[] permissions) {
        boolean[] granted = new boolean[permissions.length];
        java.util.Arrays.fill(granted, true);
        return Tasks.fromResult(granted);
    }

    public Task<Void> requestPermission(AuthCallback callback, Permission... permissions) {
        callback.onOk(permissions);
        return Tasks.fromResult(null);
    }
}
