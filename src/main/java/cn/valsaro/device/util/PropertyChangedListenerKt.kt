/*
 * Keeps listeners per object in one file-wide map, and the extensions add, remove and notify them.
 */
@file:JvmName("PropertyChangedListenerKt")

package cn.valsaro.device.util

import kotlin.reflect.KProperty

/**
 * Keys are matched by equals and hashCode and stay strongly held until their last listener is
 * removed.
 */
private val map = HashMap<Any, ArrayList<PropertyChangedListener>>()

/**
 * 添加字段属性监听器
 */
fun Any.addPropertyChangedListener(listener: PropertyChangedListener) {
  map.getOrPut(this) {
    arrayListOf()
  }.apply {
    // There is no duplicate check, so a listener added twice is called twice.
    add(listener)
  }
}

/**
 * 移除字段属性监听器
 */
fun Any.removePropertyChangedListener(listener: PropertyChangedListener) {
  map[this]?.let { it.remove(listener); if (it.isEmpty()) map.remove(this) }
}

/**
 * 通知字段属性改变
 */
internal fun Any.onFieldChanged(
  property: KProperty<*>,
  oldValue: Any?,
  newValue: Any?
) {
  map[this]?.forEach {
    it.onFiledChanged(this, property, oldValue, newValue)
  }
}
