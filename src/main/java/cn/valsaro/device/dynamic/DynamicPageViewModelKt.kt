/*
 * Lifecycle helpers: viewModelFactory turns a lambda into a ViewModelProvider.Factory, and
 * SingleLiveEvent is plain MutableLiveData that asLiveData exposes read-only.
 */
package cn.valsaro.device.dynamic

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

inline fun <VM : ViewModel> viewModelFactory(crossinline f: () -> VM) = object : ViewModelProvider.Factory {
    // The lambda's result is cast unchecked to the requested class, so it must match the class
    // passed to get.
    override fun <T : ViewModel> create(aClass: Class<T>): T = f() as T
}

typealias SingleLiveEvent<T> = MutableLiveData<T>

fun <T> SingleLiveEvent<T>.asLiveData(): LiveData<T> = this
