/*
 * Exposes the branch manager's initDynamicBranch call as a suspend extension function.
 */
package cn.valsaro.library.bluetooth.dynamic

suspend fun DynamicConfigManager.DynamicBranchManager.initDynamicBranchSuspend() {
        initDynamicBranch()
    }
