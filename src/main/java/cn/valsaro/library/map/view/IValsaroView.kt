/*
 * Declares host lifecycle callbacks an implementation receives; the interface itself enforces no
 * call order.
 */
package cn.valsaro.library.map.view

import android.os.Bundle

interface IValsaroView {
    /**
     * 生命周期给与实现去处理
     */
    fun onHostResume()

    fun onHostPause()

    fun onHostCreate(savedInstanceState: Bundle?)

    fun onHostSaveInstance(outState: Bundle?)

    fun onHostDestroy()

    fun onHostStart()

    fun onHostStop()
}
