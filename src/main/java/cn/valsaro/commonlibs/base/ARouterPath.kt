/*
 * Holds the route path strings used to reach the account start and registration activities through
 * ARouter.
 */
package cn.valsaro.commonlibs.base

class ARouterPath {
    companion object {
        const val ACTIVITY_DOMESTIC_START = "/account/domesticStart"
        const val ACTIVITY_OVERSEA_REGISTER = "/overseaAccount/overseaRegister"
        const val ACTIVITY_OVERSEA_START = "/overseaAccount/overseaStart"
    }
}
