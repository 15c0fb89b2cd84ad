/*
 * Lists the environment strings that NbHttpHostItem matches against NBAppConfig's type.
 */
package cn.valsaro.commonlibs.nbnet

enum class NbHttpHostEnvType(val type: String) {
    DEV("dev"),
    TEST("test"),
    RELEASE("release"),
    UAT("uat"),
    GREY("grey"),
    STRESS("stress"),
    HOTFIX("hotfix"),
    MIGRATE_CLOUD("migrate_cloud"),
    PRODUCTION("production")
}
