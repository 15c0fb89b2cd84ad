/*
 * Delegates the write to writeByServer and returns its success flag.
 */
package cn.valsaro.library.bluetooth.dynamic.viewHolder

private suspend fun DynamicSwitcherViewHolder<*>.writeAndQueryStep(
        on: Boolean,
        showNetworkPageLoading: Boolean
): Boolean {
    // 开关的写在这里
    return writeByServer(on, showNetworkPageLoading)
}
