/*
 * Reports bridge results through an action code, one of three companion constants, plus optional
 * script text.
 */
package cn.valsaro.support.web

interface JsInterfaceCallback {
    fun onJsMethodCallback(action: Int, functionString: String?=null)

    companion object {
        const val ACTION_JS_FUNCTION = 0x01
        const val ACTION_RELOAD = 0x02
        const val ACTION_CLOSE_NATIVE_LOADING = 0x03
    }
}
