/*
 * String values for ConnectOption.connectType; FULL_CONNECT matches its default.
 */
package com.valsaro.blelibrary

object ConnectType {
    const val FULL_CONNECT = "FullConnect"
    const val GET_SN = "GetSn"
    const val AFTER_GET_SN = "AfterGetSn"
    const val V3_AUTH = "V3Auth"
}
