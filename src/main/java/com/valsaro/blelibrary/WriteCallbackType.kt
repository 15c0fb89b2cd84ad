/*
 * Integer codes 0 to 2 telling send-result, response and error callbacks apart.
 */
package com.valsaro.blelibrary

object WriteCallbackType {
    const val SEND_RESULT_CALL_BACK = 0
    const val RESPONSE_CALL_BACK = 1
    const val ERROR_CALL_BACK = 2
}
