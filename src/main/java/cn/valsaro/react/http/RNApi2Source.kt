/*
 * Wraps RNApi2Service in a singleton built on NbJavaMCloudHttpClient and gives each request an
 * environment and a branch name. When NBAppConfig allows RN branch selection, both values come
 * from the common shared preferences. Otherwise environment is fixed at 2 and the branch at
 * RELEASE_BRANCH_NAME. The setters write those preferences, so later requests pick up the new
 * values.
 */
package cn.valsaro.react.http

import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbJavaMCloudHttpClient
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.core.RetrofitStrategy
import cn.valsaro.react.ReactDebugHolder
import cn.valsaro.react.bean.RNBranchBean
import cn.valsaro.react.bean.RNUpdateStrategyBean
import cn.valsaro.react.bean.RNZipBean
import cn.valsaro.tools.manager.SPManager

import io.reactivex.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RNApi2Source : ApiServiceSource<RNApi2Service>(
    RNApi2Service::class.java,
    NbJavaMCloudHttpClient.getInstance() as RetrofitStrategy
) {

    private const val KEY_RN_TITAN_ENV = "titan_rn_env"
    private const val KEY_RN_TITAN_BRANCH_NAME = "titan_rn_branch_name"

    fun getRNZip(modelName: String, currentVersion: Long, version: Int): Observable<CommonServerResponse<RNZipBean>> {
        // Logged-out users fetching RebindModule go to the not-login endpoint; any other module,
        // or a logged-in user, uses the regular one.
        val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
        if (modelName == "RebindModule" && !accountProvider.isLogin()) {
            return service.getRNZipUnLogin(
                modelName,
                currentVersion,
                getEnvironment(),
                version,
                branchName(),
            )
        }
        return service.getRNZip(modelName, currentVersion, getEnvironment(), version, branchName())
    }

    fun getRNBranch(branchName: String, page: Int): Observable<CommonServerResponse<RNBranchBean>> =
        service.getRNBranch(getEnvironment(), branchName, page)

    /**
     * The default arguments are evaluated on each call, so they reflect the preferences at call
     * time.
     */
    suspend fun getRNUpdateStrategy(
        platform: String,
        currentVersion: Long,
        branchName: String = branchName(),
        environment: Int = getEnvironment()
    ): CommonServerResponse<RNUpdateStrategyBean> = withContext(Dispatchers.IO) {
        service.getRNUpdateStrategy(
            platform = platform,
            currentVersion = currentVersion,
            environment = environment,
            branchName = branchName
        )
    }

    /**
     * With branch support on, a stored value wins. Otherwise the configured default is parsed as
     * an Int, and 1 is used when that text is not numeric, e.g. "3" gives 3 and "abc" gives 1.
     */
    fun getEnvironment(): Int = if (NBAppConfig.isSupportRnBranch()) {
        SPManager.getDefPreferenceCommon().get(KEY_RN_TITAN_ENV, NBAppConfig.getDefaultRnEnv().toIntOrNull() ?: 1)!!
    } else {
        2
    }

    /**
     * Ignored when branch support is off, just as getEnvironment then ignores the preference.
     */
    fun setEnvironment(env: Int) {
        if (NBAppConfig.isSupportRnBranch()) {
            SPManager.getDefPreferenceCommon().put(KEY_RN_TITAN_ENV, env)
        }
    }

    /**
     * The name is also passed to ReactDebugHolder, while resetBranchName clears only the
     * preference.
     */
    fun setBranchName(value: String) {
        SPManager.getDefPreferenceCommon().put(KEY_RN_TITAN_BRANCH_NAME, value)
        ReactDebugHolder.setBranchName(value)
    }

    fun resetBranchName() {
        SPManager.getDefPreferenceCommon().remove(KEY_RN_TITAN_BRANCH_NAME)
    }

    /**
     * Reads the preference even when branch support is off; requests go through branchName(),
     * which applies that check.
     */
    fun getBranchName(): String {
        return SPManager.getDefPreferenceCommon().get(KEY_RN_TITAN_BRANCH_NAME, defaultRnBranchName)
    }

    private fun branchName() = if (NBAppConfig.isSupportRnBranch()) getBranchName() else RELEASE_BRANCH_NAME

    /**
     *  1.使用默认渠道配置
     *  2.默认为RELEASE
     */
    private val defaultRnBranchName
        get() = NBAppConfig.getDefaultRnBranchName().ifEmpty { RELEASE_BRANCH_NAME }
}
