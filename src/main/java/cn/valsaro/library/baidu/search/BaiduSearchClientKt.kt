/*
 * Holds a file-private log tag that names the search client.
 */
package cn.valsaro.library.baidu.search

private const val TAG = "BaiduSearchClient"
