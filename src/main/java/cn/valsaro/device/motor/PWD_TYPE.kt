/*
 * Password kinds, each with an integer code; scooter uploads send NUM's code.
 */
package cn.valsaro.device.motor

enum class PWD_TYPE(val type:Int){
    NUM(1),
    KEY(2)
}
