package cn.valsaro.commonlibs.widget.taglayout

import android.view.View

/**
 * [TagFlowLayout] 的数据适配器：每条数据由 [getView] 生成一个标签 View。
 */
abstract class TagAdapter<T>(datas: List<T>?) {

    private val tagDatas: List<T> = datas ?: emptyList()

    internal var onDataChanged: (() -> Unit)? = null

    open fun getCount(): Int = tagDatas.size

    open fun getItem(position: Int): T = tagDatas[position]

    fun notifyDataChanged() {
        onDataChanged?.invoke()
    }

    abstract fun getView(parent: FlowLayout, position: Int, data: T): View
}
