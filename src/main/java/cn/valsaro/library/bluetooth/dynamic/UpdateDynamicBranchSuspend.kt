/*
 * Exposes updateDynamicBranch on the branch manager as a suspend extension function.
 */
package cn.valsaro.library.bluetooth.dynamic

suspend fun DynamicConfigManager.DynamicBranchManager.updateDynamicBranchSuspend() {
        updateDynamicBranch()
    }
