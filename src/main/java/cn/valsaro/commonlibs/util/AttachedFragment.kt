package cn.valsaro.commonlibs.util

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * The fragment whose view holds this view, or null when the view belongs to no fragment (directly
 * to an activity, or not attached).
 */
val View.attachedFragment: Fragment?
    get() = try {
        FragmentManager.findFragment(this)
    } catch (e: IllegalStateException) {
        null
    }
