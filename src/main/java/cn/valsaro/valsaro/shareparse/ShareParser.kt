/*
 * Suspending contract that turns shared text into a result or null.
 */
package cn.valsaro.valsaro.shareparse

interface ShareParser {
    suspend fun parse(content: String): Any?
}
