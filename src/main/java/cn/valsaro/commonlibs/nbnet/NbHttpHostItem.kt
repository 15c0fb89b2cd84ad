/*
 * Holds one optional host per environment and picks one using the environment type string from
 * NBAppConfig.
 */
package cn.valsaro.commonlibs.nbnet

import cn.valsaro.commonlibs.base.NBAppConfig

/**
 * 不同环境对应的host
 */
data class NbHttpHostItem(
    val dev: String? = null,
    val test: String? = null,
    val release: String? = null,
    val uat: String? = null,
    val grey: String? = null,
    val stress: String? = null,
    val hotfix: String? = null,
    val migrate_cloud: String? = null,
    val production: String? = null
) {

    /**
     * Production returns its own value even when that value is null or empty. Every other named
     * environment falls back to test when its own host is null or empty, and an unknown type
     * returns test. For example, type "uat" with uat = "" returns test.
     */
    fun getTestHostByEnvType(): String? {
        return when (NBAppConfig.getNbHttpHostEnvType()) {
            NbHttpHostEnvType.PRODUCTION.type -> production
            NbHttpHostEnvType.TEST.type -> test
            NbHttpHostEnvType.DEV.type -> if (dev.isNullOrEmpty()) test else dev
            NbHttpHostEnvType.RELEASE.type -> if (release.isNullOrEmpty()) test else release
            NbHttpHostEnvType.UAT.type -> if (uat.isNullOrEmpty()) test else uat
            NbHttpHostEnvType.GREY.type -> if (grey.isNullOrEmpty()) test else grey
            NbHttpHostEnvType.STRESS.type -> if (stress.isNullOrEmpty()) test else stress
            NbHttpHostEnvType.HOTFIX.type -> if (hotfix.isNullOrEmpty()) test else hotfix
            NbHttpHostEnvType.MIGRATE_CLOUD.type -> if (migrate_cloud.isNullOrEmpty()) test else migrate_cloud
            else -> test
        }
    }
}
