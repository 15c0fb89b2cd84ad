/*
 * Turns ViewInfo nodes into Android Views and shares a mutable list of z-order names.
 */
package cn.valsaro.screencast

import android.content.Context
import android.view.View

/**
 * 根据 ViewInfo 创建 View
 */
interface ScreenCastLayoutInflater {
    /**
     * 根据一个节点信息来创建一个 View
     */
    fun inflate(context: Context, viewInfo: ViewInfo): View

    companion object {
        /**
         * Global and mutable; it stays null until some caller assigns it.
         */
        var viewTypeZOrders: List<String>? = null
    }
}
