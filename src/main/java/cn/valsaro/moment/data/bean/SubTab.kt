/*
 * Pairs a tab title with its key, and is Serializable for Java object serialization.
 */
package cn.valsaro.moment.data.bean

import java.io.Serializable

data class SubTab(val title: String, val key: String) : Serializable
