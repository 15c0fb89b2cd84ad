// Stand-in for the Huawei HMF task API (com.huawei.hmf.tasks), which no public registry serves.
package com.huawei.hmf.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
