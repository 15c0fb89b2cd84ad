/*
 * Holds a key string and an IV string as one immutable value.
 */
package cn.valsaro.react.bean

data class KeyIvBean(val key: String, val iv : String)
