// Stand-in for Huawei's task library (com.huawei.hmf:tasks, served only by Huawei's own repository).
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
