/*
 * Creates ViewBinding objects by reflectively calling the binding class's static
 * inflate(LayoutInflater). The Activity version is lazy: the first read inflates, sets the content
 * view and caches the binding.
 */
package cn.valsaro.commonlibs.base

import android.app.Activity
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

inline fun <reified VB : ViewBinding> Activity.inflate() = lazy {
    val binding = VB::class.java.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as VB
    setContentView(binding.root)
    binding
}

inline fun <reified VB : ViewBinding> inflateBinding(layoutInflater: LayoutInflater): VB {
    return VB::class.java.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as VB
}
