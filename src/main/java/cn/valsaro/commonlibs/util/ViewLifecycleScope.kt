package cn.valsaro.commonlibs.util

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine scope of the lifecycle that holds this view (see getLifecycleScope).
 */
val View.lifecycleScope: CoroutineScope
    get() = getLifecycleScope()
