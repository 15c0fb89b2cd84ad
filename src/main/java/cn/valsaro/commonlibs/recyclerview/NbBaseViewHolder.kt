/*
 * Holder with chainable setters; image loading needs a Context supplied through setContext first.
 */
package cn.valsaro.commonlibs.recyclerview

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsaro.lib.imageloder.ImageLoader

/**
 * recyclerview的统一ViewHolder的封装
 */
open class NbBaseViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * Stays uninitialized until setContext is called; setImageUrl checks this and loads nothing
     * before then.
     */
    private lateinit var context: Context

    fun setContext(context: Context): NbBaseViewHolder {
        this.context = context
        return this
    }

    /**View的enable属性影响是否可以触发事件**/
    override fun setEnabled(viewId: Int, isEnabled: Boolean): NbBaseViewHolder {
        // Returns this holder type so calls keep chaining on NbBaseViewHolder.
        getView<View>(viewId).isEnabled = isEnabled
        return this
    }

    /**
     * ImageView的通用加载图片的方法
     */
    fun setImageUrl(viewId: Int, imageUrl: String): NbBaseViewHolder {
        // 未设置context时不加载
        if (this::context.isInitialized) {
            val view = getView<ImageView>(viewId)
            // Each call starts a new load of the given URL into the view.
            ImageLoader.with(context)
                .load(imageUrl)
                .into(view)
        }
        return this
    }
}
