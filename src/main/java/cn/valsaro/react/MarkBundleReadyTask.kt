/*
 * Adds the module to moduleNameSet first, then reports success to prepareResult.
 */
package cn.valsaro.react

internal class MarkBundleReadyTask(private val moduleName: String, private val prepareResult: ReactBundleManager.PrepareBundleResult) {
    suspend fun run() {
        ReactBundleManager.moduleNameSet.add(moduleName)

        prepareResult.onSuccess()
    }
}
