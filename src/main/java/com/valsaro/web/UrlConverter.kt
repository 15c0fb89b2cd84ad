/*
 * Maps one URL string to another; WebApplication holds an optional instance.
 */
package com.valsaro.web

interface UrlConverter {
    fun convert(url: String): String
}
