/*
 * Pairs a drawable resource id with a string resource id for an empty-state view.
 */
package cn.valsaro.moment.data.bean

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class EmptyData(@DrawableRes val imgId: Int, @StringRes val descId: Int)
