/*
 * Returns the host activity's default ViewModel factory, looked up at each call, so the fragment
 * must be attached by then.
 */
package cn.valsaro.moment.question.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProvider(private val thisActivityViewModels: Fragment) : (() -> ViewModelProvider.Factory) {

    override fun invoke(): ViewModelProvider.Factory {
        return thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
    }
}
