/*
 * Abstract `ConstraintLayout` widget that inflates its view binding from the first generic type
 * argument by reflection, the same way as `BaseView`. It attaches the layout to itself and leaves
 * `bind` for subclasses to fill views from a data item of type `D`. Only classes that directly
 * extend `BaseWidget` with a concrete binding class pass the casts in `init`.
 */
package cn.valsaro.react.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BaseWidget<B : ViewBinding, D> @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    protected val mBinding: B

    init {
        // Inflates the binding class given as the subclass's first type argument
        val type = javaClass.genericSuperclass as ParameterizedType
        (type.actualTypeArguments[0] as Class<B>).let { vbClazz ->
            vbClazz.getMethod(
                "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java
            )(null, LayoutInflater.from(context), this, true).let {
                // `inflate` is static, so it is invoked with a null receiver. `true` attaches the
                // layout to this widget.
                @Suppress("UNCHECKED_CAST")
                mBinding = it as B
            }
        }
    }
    
    /**
     * Called by users of the widget to show `data`, using views already inflated into `mBinding`.
     */
    abstract fun bind(data: D)
    
}
