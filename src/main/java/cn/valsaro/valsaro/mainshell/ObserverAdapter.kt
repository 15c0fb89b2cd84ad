/*
 * Adapts a nullable-parameter function to a LiveData Observer, with equality based on the wrapped
 * function.
 */
package cn.valsaro.valsaro.mainshell

import androidx.lifecycle.Observer

class ObserverAdapter<T>(private val function: (T?) -> Unit) : Observer<T> {
    override fun onChanged(t: T) {
        function(t)
    }

    override fun equals(other: Any?): Boolean {
        // Two adapters around the same function instance are equal, so removing one can match the
        // one that was registered.
        return other is ObserverAdapter<*> && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

}
