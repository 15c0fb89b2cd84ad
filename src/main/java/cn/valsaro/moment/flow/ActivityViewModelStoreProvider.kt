/*
 * Supplies the host activity's ViewModelStore lazily, so view models resolved through it are
 * shared with the activity.
 */
package cn.valsaro.moment.flow

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal fun Fragment.viewModelStores(): () -> ViewModelStore = {
    requireActivity().viewModelStore
}
