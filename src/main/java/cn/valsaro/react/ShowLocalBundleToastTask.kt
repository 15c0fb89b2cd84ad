/*
 * Shows a toast saying the local bundle is used to test this module, then adds the module to
 * moduleNameSet and reports success, as MarkBundleReadyTask does.
 */
package cn.valsaro.react

import cn.valsaro.commonlibs.util.showToast

internal class ShowLocalBundleToastTask(private val moduleName: String, private val prepareResult: ReactBundleManager.PrepareBundleResult) {
    suspend fun run() {
        ReactBundleManager.context.showToast("使用本地bundle测试${moduleName}，可在调试工具内关闭")

        ReactBundleManager.moduleNameSet.add(moduleName)

        prepareResult.onSuccess()
    }
}
