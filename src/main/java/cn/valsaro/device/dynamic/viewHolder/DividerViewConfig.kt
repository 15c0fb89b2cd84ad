/*
 * Holds a divider's height and an optional margin. parseMargin expands that margin into four side
 * values, which stay zero until it is called.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

data class DividerViewConfig(val height: Int, val margin: Any? = null) : CommonViewConfig() {
    var left: Int = 0
        private set
    var top: Int = 0
        private set
    var right: Int = 0
        private set
    var bottom: Int = 0
        private set

    // margin is either one number for all sides, "horizontal,vertical" or "left,top,right,bottom"
    fun parseMargin() {
        // A null margin leaves all four sides at 0.
        val margin = this.margin ?: return
        when(margin) {
            is Double -> {
                this.left = margin.toInt()
                this.top = margin.toInt()
                this.right = margin.toInt()
                this.bottom = margin.toInt()
            }

            is String -> {
                // Each part is trimmed and parsed as Int, so "4, 8" gives left and right 4, top
                // and bottom 8; a non-integer part throws NumberFormatException.
                val array = margin.split(",").map { it.trim().toInt() }
                // Any other count of parts, such as 1 or 3, leaves the sides unchanged.
                when (array.size) {
                    2 -> {
                        this.left = array[0]; this.right = array[0]
                        this.top = array[1]; this.bottom = array[1]
                    }

                    4 -> {
                        this.left = array[0]
                        this.top = array[1]
                        this.right = array[2]
                        this.bottom = array[3]
                    }
                }
            }
        }
    }
}
