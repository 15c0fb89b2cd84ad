/*
 * Lists the two unit systems, each with a display-name string resource and an h5ParamName value.
 */
package cn.valsaro.commonlibs.app

import androidx.annotation.StringRes

import cn.valsaro.commonlibs.R

enum class Unit(@StringRes val nameResId: Int, val h5ParamName: String) {
    METRIC(R.string.unit_metric, "metric"),
    INCH(R.string.unit_inch, "british")
}
