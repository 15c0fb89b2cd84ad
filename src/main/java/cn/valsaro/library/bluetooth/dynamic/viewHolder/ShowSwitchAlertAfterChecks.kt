/*
 * Jumps to the on-alert's positive page if set; otherwise, unless a condition alert shows, sends
 * the switch with alerts ignored.
 */
package cn.valsaro.library.bluetooth.dynamic.viewHolder

private suspend fun DynamicSwitcherViewHolder<*>.showSwitchAlertAfterChecks(on: Boolean) {
    config.on?.alert?.positiveAction?.jumpConfig?.page?.let {
        onJump(it)
        return
    }
    if (showDisableSwitchAlertIfNeeded(on)) {
        return
    }
    sendSwitchCommandInner(on, true)
}
