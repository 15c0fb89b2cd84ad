/*
 * Supplies static factories for a kit list and a named kit group map; both return new empty
 * collections.
 */
package cn.valsaro.support.dokit

import com.didichuxing.doraemonkit.kit.AbstractKit

class CustomKits {
    companion object {
        @JvmStatic
        fun create(): List<AbstractKit> {
            return emptyList()
        }

        @JvmStatic
        fun createGroup(): LinkedHashMap<String, List<AbstractKit>> {
            return linkedMapOf()
        }
    }
}
