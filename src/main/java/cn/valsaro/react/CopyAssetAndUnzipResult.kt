/*
 * Wraps unzipping one module's zip into a suspend callable object that returns whether unzipping
 * succeeded.
 */
package cn.valsaro.react

class CopyAssetAndUnzipResult(
    private val moduleName: String,
    private val zipFilePath: String
) {
    suspend operator fun invoke(): Boolean {
        return ReactBundleManager.unzipBundle(moduleName, zipFilePath)
    }
}
