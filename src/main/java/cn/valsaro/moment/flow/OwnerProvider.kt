package cn.valsaro.moment.flow

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Wraps an owner supplier in a new lambda that calls it on each invocation rather than capturing
 * one owner.
 */
fun owners(function: () -> ViewModelStoreOwner): () -> ViewModelStoreOwner = { function() }
