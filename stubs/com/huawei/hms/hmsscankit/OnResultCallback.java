// Stand-in for com.huawei.hms.hmsscankit.OnResultCallback of Huawei's Scan Kit (not served by Maven
// Central): receives the codes a RemoteView decoded.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
