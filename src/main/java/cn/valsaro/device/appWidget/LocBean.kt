/*
 * Holds string coordinates; isAcc is true only for acc 1 with lock 0.
 */
package cn.valsaro.device.appWidget

data class LocBean(val lon:String? = null, val lat:String? = null, var acc:Int = 0, var lock:Int = 0){

    fun isAcc(): Boolean = acc == 1 && lock == 0
}
