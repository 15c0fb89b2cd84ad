/*
 * A singleton wrapper over ApiService, built on the shared cloud HTTP client. It fills in the
 * environment field itself, so callers pass only the two version numbers.
 */
package cn.valsaro.commonlibs.restringservice

import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbJavaMCloudHttpClient
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.RetrofitStrategy
import cn.valsaro.tools.manager.SPManager

object RestringServiceApi : ApiServiceSource<ApiService>(
    ApiService::class.java,
    NbJavaMCloudHttpClient.getInstance() as RetrofitStrategy
) {
    suspend fun getText(currentVersion: Int, version: Int) = service.getText(currentVersion, environment(), version)

    private fun environment() : Int {
        // With the branch flag off, a fixed 2 is sent; otherwise the value stored in default
        // preferences decides.
        return if (NBAppConfig.isSupportRnBranch()) {
            getUseTestPackage()
        } else {
            2
        }
    }
    private const val KEY_RN_TITAN_GET_TEST_PACKAGE="titan_rn_get_test_package"
    private fun getUseTestPackage():Int{
        // Returns 1 when the key has never been written.
        return SPManager.getDefPreferenceCommon().get(KEY_RN_TITAN_GET_TEST_PACKAGE,1);
    }
}
