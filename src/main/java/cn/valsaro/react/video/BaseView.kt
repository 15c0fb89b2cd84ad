/*
 * Base `ConstraintLayout` that builds its view binding by reflection from the subclass's generic
 * type argument. In `init` it calls the binding class's static `inflate(LayoutInflater, ViewGroup,
 * Boolean)` with attach set to true, so the inflated layout becomes a child of this view. The
 * runtime class must directly extend `BaseView` with a concrete binding type, otherwise the casts
 * in `init` throw.
 */
package cn.valsaro.react.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

open class BaseView<VB : ViewBinding> @JvmOverloads constructor(context: Context,
                                                                attrs: AttributeSet? = null,
                                                                defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set once in `init`, so subclasses can use it from their own initializers onward.
     */
    protected val mBinding: VB

    init {
        // Inflates the binding class given as the subclass's type argument
        val type = javaClass.genericSuperclass as ParameterizedType
        (type.actualTypeArguments[0] as Class<VB>).let { vbClazz ->
            vbClazz.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)(null, LayoutInflater.from(context), this, true).let {
                // The receiver is null because `inflate` is static, and `true` attaches the layout
                // to this view.
                @Suppress("UNCHECKED_CAST")
                mBinding = it as VB
            }
        }
    }
}
