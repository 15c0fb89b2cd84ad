/*
 * Changes the held value in place, then reassigns it so observers are notified; does nothing when
 * the value is null.
 */
package cn.valsaro.moment.util

import androidx.lifecycle.MutableLiveData

/**
 * 对对象内一个属性的修改并重新liveDate赋值
 * @receiver MutableLiveData<T>
 */
fun <T> MutableLiveData<T>.refresh(block:(T)->Unit) {
    value?.run {
        block(this)
        value = this
    }
}
