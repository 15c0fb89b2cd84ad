package cn.valsaro.tools.util

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

object EmptyUtils {

    /**
     * True for null, and for an empty string, collection, map or array.
     */
    @OptIn(ExperimentalContracts::class)
    @JvmStatic
    fun isNullOrEmpty(obj: Any?): Boolean {
        contract { returns(false) implies (obj != null) }
        return isEmpty(obj)
    }

    private fun isEmpty(obj: Any?): Boolean = when (obj) {
        null -> true
        is CharSequence -> obj.isEmpty()
        is Collection<*> -> obj.isEmpty()
        is Map<*, *> -> obj.isEmpty()
        is Array<*> -> obj.isEmpty()
        is IntArray -> obj.isEmpty()
        is LongArray -> obj.isEmpty()
        is ByteArray -> obj.isEmpty()
        is FloatArray -> obj.isEmpty()
        is DoubleArray -> obj.isEmpty()
        else -> false
    }
}
