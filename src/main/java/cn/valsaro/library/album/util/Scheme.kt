/*
 * Prefix helpers that test and build URI-style strings for local files and web addresses.
 */
package cn.valsaro.library.album.util

const val SCHEME_FILE = "file://"
const val SCHEME_HTTP = "http://"
const val SCHEME_HTTPS = "https://"

fun isHttp(input: String) = input.startsWith(SCHEME_HTTP) || input.startsWith(SCHEME_HTTPS)

fun isFile(input: String): Boolean = input.startsWith(SCHEME_FILE)

fun assembleVideoStr(filePath: String, framePath: String) = "$SCHEME_FILE${filePath}||${SCHEME_FILE}${framePath}"

fun assembleFilePath(path: String) = "$SCHEME_FILE${path}"
