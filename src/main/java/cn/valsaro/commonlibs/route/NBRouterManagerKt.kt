/*
 * Module-wide list of CommonRouterParametersHandler with add and remove; add does no duplicate
 * check, so adding the same handler twice stores it twice.
 */
@file:JvmName("NBRouterManagerKt")

package cn.valsaro.commonlibs.route

internal val handlerList = ArrayList<CommonRouterParametersHandler>()

/**
 * 增加一个通用的路由参数处理方式
 */
fun addCommonRouterParametersHandler(handler: CommonRouterParametersHandler) {
    handlerList.add(handler)
}
fun removeCommonRouterParametersHandler(handler: CommonRouterParametersHandler) {
    handlerList.remove(handler)
}
