/*
 * Resolves CreationExtras lazily, in order: the caller's supplier, then the owner's defaults, then
 * CreationExtras.Empty.
 */
package cn.valsaro.moment.flow

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

fun viewModelCreationExtras(
    function: (() -> CreationExtras?)? = null,
    ownerDelegate: Lazy<ViewModelStoreOwner>
): () -> CreationExtras = {
    function?.invoke()
        ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}
