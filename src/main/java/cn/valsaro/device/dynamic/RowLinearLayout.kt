/*
 * A LinearLayout that gives each added child the weight at its position in weights, with zero
 * width and vertical centering. Children without a usable weight keep their given params.
 */
package cn.valsaro.device.dynamic

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * 行布局适配器
 *
 * @param weights 权重
 * @param context 上下文
 */
class RowLinearLayout(private val weights: List<Float?>?, context: Context) : LinearLayout(context) {

    /**
     * Index -1 means append, so the weight is looked up at childCount; for example, with weights
     * [1, 2] the second appended child gets weight 2. A null or negative weight, or a missing
     * entry, counts as no weight. A child with neither a weight nor params gets wrap-content size,
     * centered vertically.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // 权重
        val weight = weights?.getOrNull(if (index == -1) childCount else index)
        // 权重是否有效
        val hasWeight = weight != null && weight >= 0
        // 布局参数
        val layoutParams =
            if (hasWeight || params == null) LayoutParams(if (hasWeight) 0 else LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                if (hasWeight) this.weight = weight!!
                gravity = Gravity.CENTER_VERTICAL
            } else params
        super.addView(child, index, layoutParams)
    }
}
