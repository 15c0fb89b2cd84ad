/*
 * Builds a CreationExtras supplier for fragment view models, resolved only when the lambda runs.
 */
package cn.valsaro.moment.flow

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * A caller supplier that returns null falls back to the host activity's defaults, and
 * requireActivity throws if the fragment is detached at call time.
 */
internal fun Fragment.viewModelCreationExtras(function: (() -> CreationExtras?)? = null): () -> CreationExtras =
    {
        function?.invoke() ?: requireActivity().defaultViewModelCreationExtras
    }
