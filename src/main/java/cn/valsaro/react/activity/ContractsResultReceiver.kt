/*
 * Passes itself to ContactsActivity.open and forwards the Bundle it later receives to the stored
 * callback. sendRequest must run first, because onReceiveResult reads the lateinit callback.
 */
package cn.valsaro.react.activity

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver

class ContractsResultReceiver(val context:Context):ResultReceiver(null) {

    private lateinit var callback: (Bundle) -> Unit

    fun sendRequest(callback: (Bundle)->Unit){
        this.callback = callback
        ContactsActivity.open(context,this)
    }

    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
        callback(resultData)
    }

}
