/*
 * Base view holder for feed rows built on a data binding. On creation it forces the root to match
 * the parent's width and wrap its content's height, and it tags the root with the holder so code
 * that has only the view can reach it. Subclasses implement bind.
 */
package cn.valsaro.moment.flow

import androidx.activity.ComponentActivity
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.Info

abstract class MomentsHolder(val mBinding: ViewDataBinding) : RecyclerView.ViewHolder(mBinding.root) {

    abstract fun bind(info: Info, tag: String?)

    val context: ComponentActivity

    var resultType: Int = 0

    init {
        // Requires rows inflated with a ComponentActivity context; any other context fails this
        // cast.
        context = mBinding.root.context as ComponentActivity

        mBinding.root.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        mBinding.root.setTag(R.id.root_view_reference_holder, this)

    }
}
