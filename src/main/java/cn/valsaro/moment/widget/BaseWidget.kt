/*
 * Inflates a data-binding class by reflection from the subclass's first type argument, like
 * BaseView, but wraps any inflation error in IllegalStateException. Subclasses implement bind to
 * push one data item of type D into the inflated views.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import java.lang.reflect.ParameterizedType

@Suppress("UNCHECKED_CAST")
abstract class BaseWidget<B : ViewDataBinding, D> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var bindAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>? = null

    protected val mBinding: B

    init {
        val genericSuperclass = javaClass.genericSuperclass
        // This cast sits outside the try, so a superclass without type arguments throws
        // ClassCastException unwrapped.
        val type = genericSuperclass as ParameterizedType
        // Any failure while inflating is rethrown with its original cause
        mBinding = try {
            // A type variable here fails inside the try, so it is rethrown the same way.
            val bindingClass = type.actualTypeArguments[0] as Class<B>
            val method = bindingClass.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            )
            // attachToParent true adds the inflated root to this layout; the result is cast to B
            // only after the try returns.
            method.invoke(null, LayoutInflater.from(context), this, true)
        } catch (e: Exception) {
            throw IllegalStateException("Unable to inflate binding for ${javaClass.name}", e)
        } as B
    }

    abstract fun bind(data: D)
}
