/*
 * Chooses a view model factory lazily from a delegated owner, falling back to the fragment's own
 * default factory.
 */
package cn.valsaro.moment.flow

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The Lazy owner is first resolved when this lambda runs; an owner without a default factory
 * yields the fragment's factory instead.
 */
internal fun Fragment.viewModelFactories(ownerDelegate: Lazy<ViewModelStoreOwner>): () -> ViewModelProvider.Factory =
    {
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: defaultViewModelProviderFactory
    }
