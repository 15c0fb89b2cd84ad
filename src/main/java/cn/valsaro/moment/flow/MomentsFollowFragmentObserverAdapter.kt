/*
 * Wraps a Kotlin function as a LiveData observer that passes each value to it. Equality and
 * hashing use the wrapped function, so two adapters around the same function match when an
 * observer is looked up.
 */
package cn.valsaro.moment.flow

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class MomentsFollowFragmentObserverAdapter(private val function: Function1<Any?, Unit>) :
        Observer<Any?>, FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter
                && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
