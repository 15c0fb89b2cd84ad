/*
 * Contract for a bottom sheet exposing its top margin, background and an optional listener for
 * state changes and slide offset.
 */
package cn.valsaro.device.widget

import android.graphics.drawable.Drawable
import android.view.View

interface BottomSheet {

    var marginTop: Int

    var background: Drawable?

    var bottomSheetCallback: CustomBottomSheetCallback?

    interface CustomBottomSheetCallback {

        fun onStateChanged(bottomSheet: View, newState: Int)

        fun onSlide(bottomSheet: View, slideOffset: Float)
    }
}
