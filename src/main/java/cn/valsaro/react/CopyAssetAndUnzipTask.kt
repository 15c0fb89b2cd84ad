/*
 * Runs ReactBundleManager.copyAssetAndUnzip for one module and returns its result.
 */
package cn.valsaro.react

internal class CopyAssetAndUnzipTask(private val moduleName: String) {
    suspend fun run(): Boolean {
        return ReactBundleManager.copyAssetAndUnzip(moduleName)
    }
}
