/*
 * Sets the minimum tab width of this Material TabLayout subclass when it is built, by writing the
 * superclass's private requestedTabMinWidth field through reflection.
 */
package cn.valsaro.moment.myspace.creation.view

import android.content.Context
import android.util.AttributeSet
import cn.valsaro.tools.util.DisplayUtils
import com.apkfuns.logutils.LogUtils
import com.google.android.material.tabs.TabLayout

class CreationTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : TabLayout(context, attrs, defStyleAttr) {
    init {
        // Each tab takes at least half of the screen width
        try {
            // The lookup goes through TabLayout itself, because getDeclaredField only sees fields
            // declared by that exact class and not by this subclass.
            val requestedTabMinWidthFiled = TabLayout::class.java
                .getDeclaredField("requestedTabMinWidth")
            requestedTabMinWidthFiled.isAccessible = true
            // Integer division, so a screen width of 1081 gives 540.
            requestedTabMinWidthFiled[this] = (DisplayUtils.getScreenWidth(context) / 2)
        } catch (e: Exception) {
            // Any reflection failure is only logged, and the tabs keep whatever minimum width they
            // had.
            LogUtils.e(e)
        }
    }
}
