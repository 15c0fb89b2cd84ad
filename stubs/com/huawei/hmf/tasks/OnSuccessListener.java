// Stand-in for Huawei's task library (com.huawei.hmf:tasks, served only by Huawei's own repository).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
