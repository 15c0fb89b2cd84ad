/*
 * Mutable record of one tracked BLE command: identifiers, plaintext and encrypted payload, device
 * name, elapsed time and length.
 */
package cn.valsaro.library.nbdebug

class NbDebugCommandData {


    var id: String = ""
    var cmd: String = ""
    var index: String = ""
    var tag: String = ""
    var data: String = ""

    var plaintext: String = ""
    var encrypt: String = ""

    var bleName: String = ""
    var costTime: Long? = null
    var length: Int = 0

}
