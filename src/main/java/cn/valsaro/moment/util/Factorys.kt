/*
 * Builds a ViewModelProvider factory that ignores the requested class and returns whatever the
 * lambda creates.
 */
package cn.valsaro.moment.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

inline fun <reified VM : ViewModel> viewModelFactory(crossinline f: () -> VM) =
    object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(aClass: Class<T>) = f() as T
    }
