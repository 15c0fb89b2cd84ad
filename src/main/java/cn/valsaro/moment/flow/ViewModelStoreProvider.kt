package cn.valsaro.moment.flow

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the delegated owner's store, resolving the Lazy only when the lambda is invoked.
 */
internal fun viewModelStores(ownerDelegate: Lazy<ViewModelStoreOwner>): () -> ViewModelStore = {
    ownerDelegate.value.viewModelStore
}
