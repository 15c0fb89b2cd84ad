/*
 * Chooses how a Bluetooth action and a network action combine; each constant applies its own order
 * and gating, treating the Boolean results as success flags.
 */
package cn.valsaro.library.bluetooth.dynamic.config

enum class OperationStrategy {
    // 先执行蓝牙，蓝牙失败时再执行网络
    ONLY_BLE_OR_NET {
        override suspend fun perform(
            btAction: () -> Boolean,
            netAction: suspend () -> Boolean
        ) {
            if (!btAction()) netAction()
        }
    },

    // 必须蓝牙和网络都执行
    BLE_AND_NET {
        override suspend fun perform(
            btAction: () -> Boolean,
            netAction: suspend () -> Boolean
        ) {
            // Both actions run regardless of outcome; their Boolean results are ignored.
            btAction()
            netAction()
        }
    },

    // 先执行网络，成功后再执行蓝牙
    NET_THEN_BLE {
        override suspend fun perform(
            btAction: () -> Boolean,
            netAction: suspend () -> Boolean
        ) {
            val netSuccess = netAction()
            if (netSuccess) {
                btAction()
            }
        }
    };

    /**
     * Only the network action may suspend; perform returns nothing, so callers cannot tell which
     * action ran or whether it succeeded.
     */
    abstract suspend fun perform(
        btAction: () -> Boolean,
        netAction: suspend () -> Boolean
    )
}
