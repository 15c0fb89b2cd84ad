/*
 * ViewPump interceptor that lets inflation go ahead, then gives each inflated EditText the
 * typeface named by R.string.font_mi_sans_medium.
 */
package cn.valsaro.commonlibs.restring

import android.widget.EditText

import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonres.R
import cn.valsaro.tools.manager.FontManager

import dev.b3nedikt.viewpump.InflateResult
import dev.b3nedikt.viewpump.Interceptor

object FontForInputInterceptor : Interceptor {

    /**
     * Loaded once when the object is first used, so BaseApplication.appContext must be ready by
     * then.
     */
    private var typeface = FontManager.getTypeface(
        BaseApplication.appContext,
        BaseApplication.appContext.getString(R.string.font_mi_sans_medium)
    )

    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val result = chain.proceed(chain.request())
        // Views that are not an EditText pass through unchanged.
        when (result.view) {
            is EditText -> (result.view as EditText).typeface = typeface
        }
        return result
    }
}
