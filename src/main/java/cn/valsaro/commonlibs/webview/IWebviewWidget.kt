/*
 * Declares the calls a web view widget exposes: load a URL, and reload.
 */
package cn.valsaro.commonlibs.webview

interface IWebviewWidget {

    fun uri(url: String)

    fun reload(isReload: Boolean)
}
