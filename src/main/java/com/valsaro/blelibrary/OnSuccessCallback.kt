/*
 * Callback carrying no data; implementers get only the onSuccess signal.
 */
package com.valsaro.blelibrary

interface OnSuccessCallback {
    fun onSuccess()
}
