/*
 * Contract for views showing link text with an optional click listener.
 */
package cn.valsaro.commonres.widget

import android.view.View

interface LinkView {

    fun setLink(text: CharSequence?, listener: View.OnClickListener? = null)

}
