/*
 * Inflates the subclass's ViewBinding by reflection from its type argument, so subclasses get
 * mBinding without their own inflation code.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

@Suppress("UNCHECKED_CAST")
open class BaseView<VB : ViewBinding> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    protected val mBinding: VB

    init {
        val genericSuperclass = javaClass.genericSuperclass
        // Reads the immediate superclass's type argument, so the concrete class must extend
        // BaseView<SomeBinding> directly; otherwise these casts throw.
        val type = (genericSuperclass as ParameterizedType).actualTypeArguments[0]
        val bindingClass = type as Class<VB>
        val method = bindingClass.getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java
        )
        // Calls the static inflate with attachToParent true, so the binding root becomes a child
        // of this layout.
        mBinding = method.invoke(null, LayoutInflater.from(context), this, true) as VB
    }


}
