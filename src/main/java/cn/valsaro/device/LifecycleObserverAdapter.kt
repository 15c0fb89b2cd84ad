/*
 * Wraps a Kotlin lambda as a LiveData Observer. Equality and hashing follow the wrapped function,
 * so two adapters around the same lambda count as the same observer.
 */
package cn.valsaro.device

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private class LifecycleObserverAdapter<T>(val function: (T?) -> Unit) :
    Observer<T>,
    FunctionAdapter {
    override fun onChanged(t: T) {
        return function(t)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Any Observer that is also a FunctionAdapter can be equal to this one, as long as both wrap
     * the same function.
     */
    override fun equals(other: Any?): Boolean {
        return (
            other is androidx.lifecycle.Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
        )
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
