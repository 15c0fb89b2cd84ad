/*
 * A dynamic action that reports whether the trunk opened, along with a nullable Throwable, through
 * a single callback.
 */
package cn.valsaro.commonlibs.route

interface IDynamicMotorOpenTrunk: IDynamicAction {
    fun openTrunk(callback: ((success: Boolean, throwable: Throwable?) -> Unit))
}
