/*
 * Names dynamic page targets. navigate delegates to onNavigate, whose default returns null, and
 * neither constant overrides it.
 */
package cn.valsaro.device

import android.content.Context
import android.os.Bundle

enum class DynamicPageDestination {
    DIALOG_VALUE_SELECT,
    NOT_SUPPORT;

    fun navigate(context: Context, parameters: String?, extra: Bundle?): Any?{
        return onNavigate(context, parameters, extra)
    }
    open fun onNavigate(context: Context, parameters: String?, extra: Bundle?): Any?{return null}
}
