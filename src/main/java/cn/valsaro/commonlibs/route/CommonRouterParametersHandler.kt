/*
 * One step in the chain CommonRouterParser runs on decoded route parameters.
 */
package cn.valsaro.commonlibs.route

interface CommonRouterParametersHandler {

    fun handle(parameters: String?) :String?
}
