/*
 * Declares a source of strings as a two-level map keyed by strings.
 */
package cn.valsaro.commonlibs.util

interface StringRepository {

    fun getStrings(): Map<String, Map<String, CharSequence>>

}
