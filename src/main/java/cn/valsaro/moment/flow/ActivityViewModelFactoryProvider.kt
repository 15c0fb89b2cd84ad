/*
 * Supplies the host activity's default view model factory, read only when the lambda runs, so the
 * fragment must be attached then.
 */
package cn.valsaro.moment.flow

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal fun Fragment.viewModelFactories(): () -> ViewModelProvider.Factory = {
    requireActivity().defaultViewModelProviderFactory
}
