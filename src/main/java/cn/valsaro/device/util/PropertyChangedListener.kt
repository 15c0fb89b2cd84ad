package cn.valsaro.device.util

import kotlin.reflect.KProperty

/**
 * @see [androidx.databinding.Observable.OnPropertyChangedCallback]
 * 属性改变监听器
 */
interface PropertyChangedListener {

  /**
   * called for an property change.
   *
   * @param target the data that changed
   * @param property the identificate for property has changed
   * @param oldValue old value in property
   * @param newValue new value in property
   */
  fun onFiledChanged(
    target: Any,
    property: KProperty<*>,
    oldValue: Any?,
    newValue: Any?
  )
}
