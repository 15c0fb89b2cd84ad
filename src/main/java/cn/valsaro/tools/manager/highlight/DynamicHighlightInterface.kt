/*
 * Contract for a type that can hand out a View on request.
 */
package cn.valsaro.tools.manager.highlight

import android.view.View

interface DynamicHighlightInterface {
    fun getHighlightView(): View
}
