/*
 * Holds extra serializable tab settings with an integer hasFeed flag whose constructor default is
 * 0.
 */
package cn.valsaro.moment.data.bean

import java.io.Serializable

data class TabProperty(
    val hasFeed: Int = 0
) : Serializable
