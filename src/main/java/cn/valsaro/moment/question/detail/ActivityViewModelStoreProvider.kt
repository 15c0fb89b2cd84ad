/*
 * Returns the host activity's ViewModelStore, so view models resolved through it are shared with
 * the activity and its fragments.
 */
package cn.valsaro.moment.question.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(private val thisActivityViewModels: Fragment) : (() -> ViewModelStore) {

    override fun invoke(): ViewModelStore {
        return thisActivityViewModels.requireActivity().viewModelStore
    }
}
