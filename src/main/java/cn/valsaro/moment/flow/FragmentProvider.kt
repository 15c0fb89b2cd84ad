package cn.valsaro.moment.flow

import androidx.fragment.app.Fragment

/**
 * Wraps the receiving fragment in a lambda for places that expect a fragment supplier.
 */
internal fun Fragment.fragments(): () -> Fragment = { this }
